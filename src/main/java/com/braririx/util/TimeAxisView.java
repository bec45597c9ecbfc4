/*
 * Lays out a vertical timeline whose items alternate between a left and a right column around a
 * thin line down the screen's middle. Each addAxisItemView call adds four children (a bubble
 * background, an arrow, the inflated item and a round dot) to four lists that share one index, so
 * every removal must take the same index from each list. onLayout rebuilds each item's rectangle,
 * the dot positions and the total height on every pass. onMeasure reports that height plus 100, so
 * it uses the value left by the previous layout. An optional head view sits at the top and pushes
 * every item down; DrawView paints a bubble, arrow or dot according to the mode that onLayout
 * gives it.
 */
package com.braririx.util;

import Fast.Helper.MobileHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TimeAxisView extends ViewGroup {
	private static final String TAG="TimeAxisView";
	private Context context;
	private DisplayMetrics displayMetrics;
	private View timeLine;
	/**
	 * Inflated items in insertion order; index i here matches index i in timeDots, qipaos and
	 * arrows.
	 */
	private ArrayList<View> viewAxiss=new ArrayList<View>();
	/**
	 * Rectangles from the current layout pass, in item order, so the item one row up in the same
	 * column is at index minus coulmnSize.
	 */
	private ArrayList<XYValue> xyValue=new ArrayList<XYValue>();
	/**
	 * Layout gives fixed centres only to columns 0 and 1.
	 */
	private int coulmnSize=2;
	//列的0坐标及1坐标
	private int col_0=0;
	/**
	 * Horizontal centres of the two columns; with a 1080 px wide screen, col_0 is 270, col_1 is
	 * 810 and col_mid_x is 540.
	 */
	private int col_1=0;
	private int col_mid_x=0;			//第0列的X坐标和列1的X坐标的中点值
	private int axisHeight;			//TimeAxis项布局的项的总高度
	/**时间轴节点*/
	private ArrayList<DrawView> timeDots=new ArrayList<DrawView>();
	private int dot_witdh=25;
	private int dot_height=25;
	private int dot_color=Color.parseColor("#ffb8c6");
	//纪录每个时间节点的Y坐标
	private ArrayList<Integer> dotpoints=new ArrayList<Integer>();
	/**头部栏目*/
	private View headView=null;
	private int headViewResID=0;
	
	/**
	 * Bubble backgrounds and arrows, one per item, added before the item so they draw beneath it.
	 */
	private ArrayList<DrawView> qipaos=new ArrayList<DrawView>();
	private ArrayList<DrawView> arrows=new ArrayList<DrawView>();
	//第0列，距离头部栏目的距离值,第1列，距离头部栏目的距离值
	private int m_frist_col0=70;
	private int m_frist_col1=140;
	
	public TimeAxisView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}
	
	public TimeAxisView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		init();
	}
	
	public TimeAxisView(Context context) {
		super(context);
		this.context=context;
		init();
	}
	
	private void init(){
		this.displayMetrics=MobileHelper.getDisplayMetrics(context);
		this.col_0=(displayMetrics.widthPixels/2)/2;
		this.col_1=(displayMetrics.widthPixels/2)+(displayMetrics.widthPixels/2)/2;
		this.col_mid_x=displayMetrics.widthPixels/2;
		initLine();
	}
	
	/**添加刻度，代码添加*/
	private void initLine(){
		if(timeLine==null){
			timeLine=new View(context);
			addView(timeLine);
		}
		// addView without params gives the line default layout params, so this is not null; the 10
		// by 1 size is replaced by the explicit bounds set in onLayout.
		LayoutParams params=timeLine.getLayoutParams();
		params.height=1;
		params.width=10;
		timeLine.setBackgroundColor(Color.parseColor("#fae4e8"));	//设置色差线色值
		timeLine.setLayoutParams(params);
	}
	
	
	/**
	 * 设置每个栏目的时间节点，先设置此属性后使用addAxisItemView()
	 * @param witdh 节点宽
	 * @param height 节点高
	 * @param Color 节点颜色
	 */
	public void setLineDotView(int witdh,int height ,int Color){
		// The width and height apply only to dots added after this call, but the colour is read
		// from the outer field at draw time, so it recolours every dot.
		this.dot_witdh=witdh;
		this.dot_height=height;
		this.dot_color=Color;
	}
	/**
	 * 设置第0列，距离头部项目的距离值
	 * @param m_frist_col0
	 */
	public void setFristCol_0Height(int m_frist_col0){
		this.m_frist_col0=m_frist_col0;
	}
	
	/**
	 * 设置第1列，距离头部项目的距离值
	 * @param m_frist_col1
	 */
	public void setFristCol_1Height(int m_frist_col1){
		this.m_frist_col1=m_frist_col1;
	}
	
	/**
	 * 添加栏目，布局文件
	 * @param resID
	 */
	public View addAxisItemView(int resID){
		/**
		 * 栏目布局差设置的z-index,默认为 0,1,2
		 */
		DrawView qipao=new DrawView(context);
		this.qipaos.add(qipao);
		addView(qipao);
		
		DrawView arrow=new DrawView(context);
		this.arrows.add(arrow);
		addView(arrow);
		
		LayoutInflater inflater=LayoutInflater.from(context);
		// Inflating with a null root leaves the view without params; addView then supplies
		// defaults, so getLayoutParams below returns a usable object.
		View view=inflater.inflate(resID, null);
		this.viewAxiss.add(view);
		addView(view);
		addDotView(dot_witdh,dot_height,dot_color);
		LayoutParams params=view.getLayoutParams();
		// With a 1080 px screen and 25 px dots the item is 540 - 75 = 465 px wide, which leaves
		// room for the arrow and dot beside it.
		params.width=col_mid_x-dot_witdh*3;			//宽度为屏幕的一半减去三个节点宽度
		view.setLayoutParams(params);
		return view;
	}
	
	
		/**
		 * 设置Axis Item 布局的球气泡
		 * @param index view Index
		 * 底色
		 */
	   public  void setAxisQiPaoArrow(int index,boolean isdashLine,String bgColor,String lineColor){
		   // An index past the end is ignored; the bubble and arrow at that index take the same
		   // style.
		   if(index<qipaos.size()){
			   DrawView qipao= this.qipaos.get(index);
			   qipao.dashLine=isdashLine;
			   qipao.bgColor=bgColor;
			   qipao.lineColor=lineColor;
			   qipao.invalidate();
			   DrawView arrow= this.arrows.get(index);
			   arrow.dashLine=isdashLine;
			   arrow.bgColor=bgColor;
			   arrow.lineColor=lineColor;
			   arrow.invalidate();
		   }
	   }
		/**
		 * Set after the head view is measured once, so later measure passes reuse that first
		 * measurement.
		 */
		boolean isLayout=false;
		/**
		 * 添加时间轴的头部view
		 * @param resID
		 */
		public void setAxisHeadView(int resID){
			this.headViewResID=resID;
			LayoutInflater inflater=LayoutInflater.from(context);
			View view=inflater.inflate(headViewResID, null);
			// Width is twice the midpoint, which is the screen width when that width is even.
			LayoutParams params=new LayoutParams(this.col_mid_x*2, LayoutParams.WRAP_CONTENT);
			addView(view,params);
			headView=view;
		}
		private void initAxisHeadView(){
			
		}
		public View getHeadView(){
			return this.headView;
		}
	/**
	 * 添加一个时间点View
	 */
	private void addDotView(int witdh,int height ,int Color){
		DrawView v=new DrawView(context);
		v.mode=3;				//画圆圈模式
		this.timeDots.add(v);
		addView(v);
		LayoutParams params=v.getLayoutParams();
		params.height=height;
		params.width=witdh;
		v.setLayoutParams(params);
	}
	
	/**
	 * 删除一个歌栏目项目
	 * @param view
	 */
   public void removeAxisView(View view){
	   // The view is detached first; if it is not an item, the loop finds no match and its
	   // companions stay.
	   removeView(view);
	   for(int i=viewAxiss.size()-1;i>=0;i--){
		   if(viewAxiss.get(i)==view){
			   //清除栏目项
			   removeView(viewAxiss.remove(i));
			   //清除时间点
			   removeView(timeDots.remove(i));
			   //清除气泡
			   removeView(qipaos.remove(i));
			   //清除箭头
			   removeView(arrows.remove(i));
			   break;
		   }
	   }
    }
   
   /**
    * 栏目项目个数
    * @return int
    */
   public int getAxisViewCount(){
	   return viewAxiss.size();
   }
   /**
    * 根据索引，获取该View
    * @param index
    * @return
    */
   public View getAxisView(int index){
	   int count=getAxisViewCount();
	   return index<count?viewAxiss.get(index):null;
   }
   /**
    * 清除所有添加得栏目项目
    */
 public void removeAllAxisView(){
	   // Companion views are detached by index before the lists are cleared, which keeps the four
	   // lists the same length.
	   for(int i=viewAxiss.size()-1;i>=0;i--){
		   //清除项目
		   removeView(viewAxiss.get(i));
		   //清除时间点
		   removeView(timeDots.get(i));
		   //清除气泡
		   removeView(qipaos.get(i));
		   //清除箭头
		   removeView(arrows.get(i));
	   }
	   this.viewAxiss.clear();
	   this.timeDots.clear();
	   this.dotpoints.clear();
	   this.qipaos.clear();
	   this.arrows.clear();
   }
   
   /**
    * requestLayout leads to new measure and layout passes, which recompute every position.
    */
   public void refreshAxis(){
	   requestLayout();
	   invalidate();
   }
	public void setCoulmnSize(int coulmnSize) {
		this.coulmnSize = coulmnSize;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d(TAG, "onMeasure(int widthMeasureSpec, int heightMeasureSpec)");
		// The head view is measured only when a head resource was set and only on the first pass.
		if(!isLayout&&headViewResID>0){
			initAxisHeadView();
			measureChild(headView,widthMeasureSpec, heightMeasureSpec);
			isLayout=true;
		}
		for(int i=0;i<viewAxiss.size();i++){
			View child=viewAxiss.get(i);
			// Only items are measured; dots, bubbles, arrows and the line get their size straight
			// from layout().
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The incoming specs are ignored: width is the screen width and height is the last
		// laid-out bottom plus 100.
		setMeasuredDimension(displayMetrics.widthPixels, axisHeight+100);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// The larger of the params height and the measured height is used; WRAP_CONTENT is
		// negative, so for such a head the measured size wins.
		int head_height=0;
		if(headView!=null){
			int param_height=headView.getLayoutParams().height;
			int mea_hieght=headView.getMeasuredHeight();
			head_height=(param_height>mea_hieght)?param_height:mea_hieght;
			int param_width=headView.getLayoutParams().width;
			int mea_width=headView.getMeasuredWidth();
			int head_width=(param_width>mea_width)?param_width:mea_width;
			headView.layout(0, 0, head_width, head_height);
		}
		//每次布局重新计算位置、节点坐标和中轴高度
		xyValue.clear();
		dotpoints.clear();
		axisHeight=0;
		int count=viewAxiss.size();
		// Rounds up, so 5 items in 2 columns give 3 rows.
		int row=(count+coulmnSize-1)/coulmnSize;
		int col=coulmnSize;
		//添加Item items
		int index=0;
		for(int i=0;i<row;i++){
			for(int j=0;j<col;j++){
				View child=index<count?viewAxiss.get(index):null;
				// Ends a partly filled last row.
				if(child==null)break;
				int width=child.getMeasuredWidth();
				int height=child.getMeasuredHeight();
				XYValue src=new XYValue();
				src.row=i;
				src.col=j;
				src.left= src.col*width;
				src.top=src.row*height;
				if(src.col==0){
					// Centres the item on its column: width 465 at col_0 270 gives left 270 - 232
					// = 38.
					src.left=col_0-width/2;
				}
				if(src.col==1){
					src.left=col_1-width/2;
				}
				
				/**修改相同行上下距离（垂直距离，横向坐标差值）*/
				int v_distance=35;
				/**第0列与头的行距*/
				int frist_col0=this.m_frist_col0;
				/**第1列与头的行距*/
				int frist_col1=this.m_frist_col1;
				if(src.row>0){
					// A later row starts 35 px below the bottom of the item in the same column one
					// row up, so each column stacks on its own.
					src.top=xyValue.get(index-coulmnSize).botom+v_distance;
				}else{
					//相同行，第0列
					if(src.col==0){
						// First-row items start below the head, plus their column's offset.
						src.top+=(frist_col0+head_height);
					}
					//相同行，第1列
					if(src.col==1){
						src.top+=(frist_col1+head_height);
					}
				}
				src.right=src.left+width;
				src.botom=src.top+height;
				/////////////////////////////位置校正///////////////////////////
				child.layout( src.left, src.top, src.right, src.botom);
				if(axisHeight<src.botom){
					axisHeight=src.botom;
				}
				//计算dot_y 防止连续重叠
				View dot=timeDots.get(index);
				int dotwidth=dot.getLayoutParams().width;
				int dotheight=dot.getLayoutParams().height;
				// The dot sits a fifth of the way down the item; for a 200 px item that is 40 px
				// below its top.
				int child1_5=(int) (height*0.2f);
				//dotpoint原始位置设置在TimeAxis项布局，1/5处开始
				//依次计算列表中每阶段的初始值（最后一次）
				int cnt=0;
				for(int point:dotpoints){
					if(point>=(src.top+child1_5)&&point<=(src.top+child1_5)+dotheight){		//y点重叠
						//上下依10个像素拉开,相交问题总是求取最终极值
						cnt+=(10+dotheight);
					}
				}
				dotpoints.add(src.top+child1_5);
				src.arrow_y=(src.top+child1_5)+0;
				src.arrow_x=col_mid_x-dotwidth/2;
				// The dot is centred on the midline and its top matches arrow_y, so the arrow tip
				// lines up with it.
				dot.layout(col_mid_x-dotwidth/2, src.arrow_y, col_mid_x+dotwidth/2,src.arrow_y+dotheight);
				//画气泡，z-index=0层
				DrawView qipao=qipaos.get(index);
				// Bubble mode is set on every layout, and the bubble takes the item's exact
				// bounds.
				qipao.mode=1;
				qipao.invalidate();
				qipao.layout(src.left, src.top, src.right, src.botom);
				//画箭头
				DrawView arrow=arrows.get(index);
				arrow.src=src;
				arrow.mode=2;
				arrow.invalidate();
				// A column-0 arrow runs from 3 px inside the item's right edge to the dot's left
				// edge; column 1 mirrors this. Its top is half a dot above arrow_y and its bottom
				// is 30 px below, so a 25 px dot gives a 42 px tall arrow.
				if(src.col==0)
				  arrow.layout(src.right-3, src.arrow_y-dotheight/2, col_mid_x-dotwidth/2, src.arrow_y+30);
				if(src.col==1)
				  arrow.layout(col_mid_x+dotwidth/2, src.arrow_y-dotheight/2, src.left+3, src.arrow_y+30);
				xyValue.add(src);
				index++;
			}
		}
		if(timeLine!=null)
		   timeLine.layout(col_mid_x-2, head_height, col_mid_x+2, axisHeight+head_height);
	}
		
	protected void Water(boolean changed, int left, int top, int right,	int bottom) {

				int count=getChildCount();
				int row=count/coulmnSize;
				int col=coulmnSize;
				
				//添加Item items
				int index=0;
				for(int i=0;i<row;i++){
					for(int j=0;j<col;j++){
						View child=getChildAt(index);
						if(child==null)break;
						int width=child.getMeasuredWidth();
						int height=child.getMeasuredHeight();
						XYValue src=new XYValue();
						src.row=i;
						src.col=j;
						src.left= src.col*width;
						src.top=src.row*height;
						if(src.row>0){
							src.top=xyValue.get(index-coulmnSize).botom;
						}
						src.right=src.left+width;
						src.botom=src.top+height;
						xyValue.add(src);
						child.layout( src.left, src.top, src.right, src.botom);
						if(axisHeight<src.botom){
							axisHeight=src.botom;
						}
						index++;
					}
				}
	}
	
	/**
	 * One item's computed bounds and grid cell, plus the arrow anchor point, from a single layout
	 * pass.
	 */
	public class XYValue{
		public int row=0;
		public int col=0;
		public int left=0;
		public int top=0;
		public int right=0;
		public int botom=0;
		public int arrow_x=0;
		public int arrow_y=0;
		
		@Override
		public String toString(){
			return "row = "+row+" col = "+col+" left = "+left+" top = "+top+" right = "+right+" botom = "+botom;
		}
	}
	
	/**
	 * Paints by mode: 1 is the rounded bubble, 2 is the arrow (only when src is set) and 3 is the
	 * ring-shaped dot; any other mode draws nothing.
	 */
	public class DrawView extends View{
		public XYValue src=null;
		public int mode=0;
		public boolean dashLine=false;
		public String bgColor="#ffffff";
		public String lineColor="#f1eded";
		public DrawView(Context context) {
			super(context);
		}
		@SuppressLint("DrawAllocation")
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			Paint p=new Paint();
			//背景气泡
			if(src==null&&mode==1){
				p.reset();
				p.setStyle(Paint.Style.STROKE);
				p.setColor(Color.parseColor(lineColor));
				p.setStrokeWidth(3f);
				if(dashLine){
				     // Dashes of 5 px on and 5 px off, starting 3 px into the pattern.
				     PathEffect effects = new DashPathEffect(new float[]{ 5, 5, 5, 5 }, 3);
					 p.setPathEffect(effects);
				}
				p.setAntiAlias(true);
				RectF oval3 = new RectF(0, 0, getWidth(), getHeight());// 设置个新的长方形,扫描测量
				canvas.drawRoundRect(oval3, 20, 15, p);
				
				p.reset();
				p.setStyle(Paint.Style.FILL);
				p.setColor(Color.parseColor(bgColor));
				p.setAntiAlias(true);
				RectF oval31 = new RectF(3, 3, getWidth()-3, getHeight()-3);// 设置个新的长方形,扫描测量
				canvas.drawRoundRect(oval31, 20, 15, p);
			}
			
			//背景气泡边箭头
			 if(src!=null&&mode==2){
				 	p.reset();
					p.setStyle(Paint.Style.STROKE);
					p.setColor(Color.parseColor(lineColor));
					p.setStrokeWidth(3f);
					if(dashLine){
					     PathEffect effects = new DashPathEffect(new float[]{ 5, 5, 5, 5 }, 3);
						 p.setPathEffect(effects);
					}
					Path path=new Path();
					 // A column-0 arrow is a triangle pointing right toward the midline, with its
					 // base on the bubble side; column 1 points left.
					 if(src.col==0){
						 path.moveTo(0, 0);
						 path.lineTo(getWidth(),getHeight()/2);
						 path.lineTo(0,getHeight());
					 }
					 if(src.col==1){
						 path.moveTo(getWidth(), 0);
						 path.lineTo(0,getHeight()/2);
						 path.lineTo(getWidth(),getHeight());
					 }
					 canvas.drawPath(path, p);
					 
					 p.reset();
					 p.setStyle(Paint.Style.FILL);
					 p.setColor(Color.parseColor(bgColor));
					 Path path1=new Path();
                       if(src.col==0){
					     // The fill triangle is inset by 1 px so the stroked edges still show
					     // around it.
					     path1.moveTo(0, 1);
						 path1.lineTo(getWidth()-1,getHeight()/2);
						 path1.lineTo(0,getHeight()-1);
                       }
                      if(src.col==1){
					     path1.moveTo(getWidth(), 1);
						 path1.lineTo(1,getHeight()/2);
						 path1.lineTo(getWidth(),getHeight()-1);
                       }
						canvas.drawPath(path1, p);
			 }
			 //画时间节点
			 if(src==null&&mode==3){
				p.reset();
				p.setColor(dot_color);
				p.setAntiAlias(true);
				// For a 25 px dot the outer circle has radius 12 in dot_color and the white inner
				// circle has radius 12 - 6 = 6, which leaves a ring.
				canvas.drawCircle(getWidth()/2, getHeight()/2, getHeight()/2, p);
				
				 p.reset();
				 p.setColor(Color.WHITE);
				 p.setAntiAlias(true);
				 canvas.drawCircle(getWidth()/2, getHeight()/2, getHeight()/2-(getHeight()/2)/2, p);
			 }
		}
	}
	
}
