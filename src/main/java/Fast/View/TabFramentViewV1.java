/*
 * Gives TabFramentView a public setter surface. Each head-styling setter passes its argument
 * unchanged to the header view from getHeadView(), fetched anew on every call. setDirection
 * translates the local two-value Direction enum into TabFramentDirection before handing it to the
 * parent.
 */
package Fast.View;

import Fast.View.TabFrament.TabFramentDirection;
import Fast.View.TabFrament.TabFramentView;

import android.content.Context;
import android.util.AttributeSet;

public class TabFramentViewV1 extends TabFramentView {

	/**
	 * 头部排列方向
	 * 
	 */
	public enum Direction {
		T123, T321;
	}

	public TabFramentViewV1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TabFramentViewV1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabFramentViewV1(Context context) {
		super(context);
	}

	/**
	 * 
	 * @param _direction
	 *            头部,控制头部元素的排列顺序
	 */
	public void setDirection(Direction _direction) {
		// Only T321 is mapped explicitly; every other value takes the default branch and becomes
		// TabFramentDirection.T123. A null argument throws NullPointerException at the switch, as
		// switching on a null enum does in Java.
		switch (_direction) {
		case T321:
			super.setDirection(TabFramentDirection.T321);
			break;
		default:
			super.setDirection(TabFramentDirection.T123);
			break;
		}
	}

	/**
	 * 设置文本、图标模式
	 * 
	 * @param _TextIconMode
	 *            模式
	 */
	public void setHeadMode(int _TextIconMode) {
		// The int mode is forwarded without any check here, so the header view alone decides which
		// values mean what.
		super.getHeadView().setHeadMode(_TextIconMode);
	}

	/**
	 * 用来设置页面文本、图标项目的实际宽度
	 * 
	 * @param _head_scroll_width
	 *            实际宽度
	 */
	public void setHeadScrollWitdh(int _head_scroll_width) {
		super.getHeadView().setHeadScrollWitdh(_head_scroll_width);
	}

	/**
	 * Adds no behaviour: the height goes straight to the parent's setContentHeight.
	 */
	@Override
	public void setContentHeight(int _height) {
		super.setContentHeight(_height);
	}

	/**
	 * 用来设置头部下方的分隔线颜色
	 * 
	 * @param _line_color
	 *            颜色
	 */
	public void setHeadLineColor(String _line_color) {
		// The colour string is passed on with no parsing or validation at this level.
		super.getHeadView().setHeadLineColor(_line_color);
	}

	/**
	 * 用来设置头部下方的分隔线粗细
	 * 
	 * @param _line_height
	 *            粗细
	 */
	public void setHeadLineHeight(int _line_height) {
		super.getHeadView().setHeadLineHeight(_line_height);
	}

	/**
	 * 用来指定头部的高度
	 * 
	 * @param _head_height
	 *            高度值
	 */
	public void setHeadHeight(int _head_height) {
		super.getHeadView().setHeadHeight(_head_height);
	}

	/**
	 * 用来设置头部文字、图标模式时的图片大小
	 * 
	 * @param _head_icon_height
	 */
	public void setHeadIconHeight(int _head_icon_height) {
		super.getHeadView().setHeadIconHeight(_head_icon_height);
	}

	/**
	 * 用来设置头部文字、图标模式时的文字颜色
	 * 
	 * @param _text_defcolor
	 *            默认时文字颜色
	 * @param _text_selcolor
	 *            选中状态下的文件颜色
	 */
	public void setHeadTextColor(String _text_defcolor, String _text_selcolor) {
		super.getHeadView().setHeadTextColor(_text_defcolor, _text_selcolor);
	}
	
	/**
	 * 用来设置头部显示数字图片的资源ID
	 * 
	 * @param _drawableid
	 *            资源ID
	 */
	public void setHeadNumRes(int _drawableid) {
		super.getHeadView().setHeadNumRes(_drawableid);
	}
	
	/**
	 * 用来设置下划线高度
	 * 
	 * @param _height
	 *            高度
	 */
	public void setCursorHeight(int _height) {
		super.getHeadView().setCursorHeight(_height);
	}
	
	/**
	 * 用来设置下划线颜色
	 * 
	 * @param _color
	 *            颜色
	 */
	public void setCursorColor(String _color) {
		super.getHeadView().setCursorColor(_color);
	}
}
