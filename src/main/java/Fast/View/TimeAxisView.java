/*
 * Lays out a vertical timeline in which item views sit in a left and a right column around a
 * centre line. Each item is drawn over a bubble, joined to the line by an arrow and marked on the
 * line by a ring-shaped dot. Every addAxisItemView call adds four children whose lists (viewAxiss,
 * timeDots, qipaos, arrows) stay index-aligned, and onLayout walks them together to place all four
 * from one XYValue. An optional header sits above everything and pushes the first row and the line
 * down by its height.
 */
package Fast.View;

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

public class TimeAxisView  extends ViewGroup {
	private static final String TAG = "TimeAxisView";
	private Context context;
	/**
	 * Holds the lowest item bottom from the last onLayout. onMeasure reads it, so the measured
	 * height lags one layout pass behind.
	 */
	private int axisHeight;// 中轴的高度
	private DisplayMetrics displayMetrics;

	/**
	 * Index i here matches index i in timeDots, qipaos and arrows, and every removal must keep
	 * that alignment.
	 */
	private ArrayList<View> viewAxiss = new ArrayList<View>();
	// 记录所有子VIEW的位置
	private ArrayList<XYValue> xyValue = new ArrayList<TimeAxisView.XYValue>();

	// 设置为几列
	private int coulmnSize = 2;
	/**
	 * All three are set in init from the screen width: with 1080 pixels, col_0 = 270, col_1 = 540
	 * + 270 = 810 and col_mid_x = 540.
	 */
	private int col_0 = 0;// 第0列中心坐标
	private int col_1 = 0;// 第1列中心坐标
	private int col_mid_x = 0;// 中轴

	private View timeLine;// 中间的线
	private ArrayList<DrawView> timeDots = new ArrayList<DrawView>();// 点 							
	/**
	 * Dot size is copied into each dot's LayoutParams when its item is added, so a later change
	 * affects only new items.
	 */
	private int dot_witdh = 25;
	private int dot_height = 25;
	/**
	 * Every dot reads this colour when it draws, so a new colour reaches existing dots on their
	 * next redraw.
	 */
	private int dot_color = Color.parseColor("#ffb8c6");

	/**
	 * Holds the unshifted dot y positions of items already placed in the current layout pass.
	 */
	private ArrayList<Integer> dotpoints = new ArrayList<Integer>();
	
	private View headView = null;
	private int headViewResID = 0;
	
	private ArrayList<DrawView> qipaos = new ArrayList<DrawView>();// 气泡
	private ArrayList<DrawView> arrows = new ArrayList<DrawView>();// 箭头
	
	/**
	 * Extra top offset for the first row of each column; the default values stagger the two
	 * columns by 70 pixels.
	 */
	private int m_frist_col0 = 70;
	private int m_frist_col1 = 140;

	boolean isLayout = false;

	public TimeAxisView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public TimeAxisView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public TimeAxisView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		displayMetrics = MobileHelper.getDisplayMetrics(context);
		col_0 = displayMetrics.widthPixels / 2 / 2;
		col_1 = displayMetrics.widthPixels / 2 + displayMetrics.widthPixels / 2 / 2;
		col_mid_x = displayMetrics.widthPixels / 2;
		initLine();
	}

	/**
	 * After addView the line has default LayoutParams that can be edited. Its real bounds, 4
	 * pixels wide, come from onLayout rather than from these params.
	 */
	private void initLine() {
		if (timeLine == null) {
			timeLine = new View(context);
			addView(timeLine);
		}
		LayoutParams params = timeLine.getLayoutParams();
		params.height = 1;
		params.width = 10;
		timeLine.setBackgroundColor(Color.parseColor("#fae4e8"));
		timeLine.setLayoutParams(params);
	}

	/**
	 * 设置时间轴节点VIEW
	 */
	public void setLineDotView(int dot_witdh, int dot_height, int dot_color) {
		this.dot_witdh = dot_witdh;
		this.dot_height = dot_height;
		this.dot_color = dot_color;
	}
	/**
	 * 设置时间轴线第0列第一个高度
	 */
	public void setFristCol_0Height(int _frist_col0) {
		this.m_frist_col0 = _frist_col0;
	}
	/**
	 * 设置时间轴线第1列第一个高度
	 */
	public void setFristCol_1Height(int _frist_col1) {
		this.m_frist_col1 = _frist_col1;
	}

	/**
	 * Children are added in the order bubble, arrow, item, dot, so the bubble draws beneath the
	 * item it frames.
	 */
	public View addAxisItemView(int resID) {
		DrawView qipao = new DrawView(context);
		qipaos.add(qipao);
		addView(qipao);
		
		DrawView arrow =  new DrawView(context);
		arrows.add(arrow);
		addView(arrow);
		
		// The view is inflated without a parent and has no LayoutParams until addView supplies
		// default ones, so its params are read only after addView.
		View view = LayoutInflater.from(context).inflate(resID, null);
		viewAxiss.add(view);
		addView(view);
		
		addDotView(dot_witdh, dot_height, dot_color);
		
		LayoutParams params = view.getLayoutParams();
		// This width keeps the item clear of the centre line: with col_mid_x 540 and a 25-pixel
		// dot it is 540 - 75 = 465.
		params.width = col_mid_x - (dot_witdh * 3);
		view.setLayoutParams(params);

		return view;
	}

	
	/**
	 * Restyles one item's bubble and arrow; an index at or beyond the item count does nothing. The
	 * colour strings are parsed at draw time, so they must be accepted by Color.parseColor.
	 */
	public void setAxisQiPaoArrow(int index,boolean isdashLine,String bgColor,String lineColor) {
		if(index < qipaos.size()){
			DrawView qipao = qipaos.get(index);
			qipao.dashLine = isdashLine;
			qipao.bgColor = bgColor;
			qipao.lineColor = lineColor;
			qipao.invalidate();
			
			DrawView arrow = arrows.get(index);
			arrow.dashLine = isdashLine;
			arrow.bgColor = bgColor;
			arrow.lineColor = lineColor;
			arrow.invalidate();
		}
		
	}
	/**
	 * 设置时间轴线表头
	 */
	public void setAxisHeadView(int resID) {
		headViewResID = resID;
		View view = LayoutInflater.from(context).inflate(headViewResID, null);
		// col_mid_x * 2 equals the screen width, or one pixel less when the width is odd. Each
		// call adds another header child, and headView refers to the latest one.
		LayoutParams params = new LayoutParams(col_mid_x * 2,LayoutParams.WRAP_CONTENT);
		addView(view,params);
		headView = view;
	}
	
	
	private void initAxisHeadView() {
	}
	
	//返回表头
	public View getHeadView(){
		return headView;
	}

	/**
	 * Mode 3 makes the DrawView draw a ring. Its size is fixed here through LayoutParams, which
	 * onLayout reads back to place it.
	 */
	private void addDotView(int witdh, int height, int Color) {
		DrawView dot =  new DrawView(context);
		dot.mode = 3;
		timeDots.add(dot);
		addView(dot);
		LayoutParams params = dot.getLayoutParams();
		params.height = height;
		params.width = witdh;
		dot.setLayoutParams(params);
	}

	/**
	 * 删除时间轴线的指定项目
	 */
	public void removeAxisView(View view) {

		// Removes the item view, then finds its index and removes the matching item, dot, bubble
		// and arrow from both the lists and the view tree. A view that is not an item leaves the
		// lists unchanged.
		removeView(view);
		for (int i = viewAxiss.size() - 1; i >= 0; i--) {
			if (viewAxiss.get(i) == view) {
				removeView(viewAxiss.remove(i));
				removeView(timeDots.remove(i));
				removeView(qipaos.remove(i));
				removeView(arrows.remove(i));
				break;
			}
		}
	}

	/**
	 * 返回时间轴线项目数
	 */
	public int getAxisViewCount() {
		return viewAxiss.size();
	}

	/**
	 * 返回时间轴线的指定的项目
	 */
	public View getAxisView(int index) {
		return index < this.getAxisViewCount() ? viewAxiss.get(index) : null;
	}

	/**
	 * 清除时间轴线所有项目
	 */
	public void removeAllAxisView() {
		for (int i = viewAxiss.size() - 1; i >= 0; i--) {
			removeView(viewAxiss.get(i));
			removeView(timeDots.get(i));
			removeView(qipaos.get(i));
			removeView(arrows.get(i));
		}
		viewAxiss.clear();
		timeDots.clear();
		dotpoints.clear();
		qipaos.clear();
		arrows.clear();
	}
	/**
	 * 重新刷新时间轴线的内容
	 */
	public void refreshAxis() {
		this.requestLayout();
		this.invalidate();
	}
	/**
	 * 设置时间轴线的项目列数
	 */
	public void setCoulmnSize(int _coulmnSize) {
		// Sets the row and index arithmetic in onLayout. Only columns 0 and 1 are centred on col_0
		// and col_1; any other column keeps left = col * width.
		coulmnSize = _coulmnSize;
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d(TAG, "onMeasure(int widthMeasureSpec, int heightMeasureSpec)");
		if(isLayout == false &&  this.headViewResID > 0){
			initAxisHeadView();
			measureChild(headView, widthMeasureSpec, heightMeasureSpec);
			isLayout = true;
		}
		for (int i = 0; i < viewAxiss.size(); i++) {
			View child = viewAxiss.get(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Replaces what super.onMeasure set with the full screen width and 100 pixels more than
		// the last axisHeight, so before the first layout the height is 100.
		setMeasuredDimension(displayMetrics.widthPixels, axisHeight + 100);
	}

	@SuppressLint("DrawAllocation") @Override
	protected void onLayout(boolean changed, int left, int top, int right,int bottom) {
		int axisOffset = 35;// 上下两项之间的间距
		int isfristCol0 = m_frist_col0;
		int isfristCol1 = m_frist_col1;
		int head_height = 0;
		// 每次布局重新计算位置、节点坐标和中轴高度
		xyValue.clear();
		dotpoints.clear();
		axisHeight = 0;
		//设置表头
		if(headView != null){
			// Uses the larger of the requested and measured sizes, so an exact size in the
			// header's params wins over a smaller measurement.
			head_height = Math.max(headView.getLayoutParams().height, headView.getMeasuredHeight());
			int head_width = Math.max(headView.getLayoutParams().width, headView.getMeasuredWidth());
			headView.layout(0, 0, head_width, head_height);
		}
		
		int count = viewAxiss.size();
		// Ceiling division: 5 items in 2 columns give (5 + 1) / 2 = 3 rows, and the empty last
		// slot ends the inner loop at the null check.
		int row = (count + coulmnSize - 1) / coulmnSize;
		int col = coulmnSize;
		int index = 0;
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				View child = index < count ? viewAxiss.get(index) : null;
				if (child == null)
					break;
				int width = child.getMeasuredWidth();
				int height = child.getMeasuredHeight();

				XYValue src = new XYValue();
				src.row = i;
				src.col = j;
				src.left = src.col * width;
				src.top = src.row * height;

				if (src.col == 0) {
					src.left = col_0 - width / 2;
				}
				if (src.col == 1) {
					src.left = col_1 - width / 2;
				}

				if (src.row > 0) {
					// Each item sits 35 pixels below the item directly above it in the same
					// column. That item is found coulmnSize entries back in xyValue, which is
					// filled in item order.
					src.top = xyValue.get(index - coulmnSize).botom + axisOffset;
				} else {
					// The first row gets the column's first offset plus the header height; for
					// example, a 200-pixel header puts column 1 at top 140 + 200 = 340.
					if(src.col == 0){
						src.top += (isfristCol0 + head_height);
					}
					if(src.col == 1){
						src.top += (isfristCol1 + head_height);
					}
				}
				src.right = src.left + width;
				src.botom = src.top + height;
				child.layout(src.left, src.top, src.right, src.botom);
				if (this.axisHeight < src.botom) {
					this.axisHeight = src.botom;
				}
				// 处理点和时间轴
				View dot = timeDots.get(index);
				int dotwidth = dot.getLayoutParams().width;
				int dotheight = dot.getLayoutParams().height;
				// The dot sits 20% of the way down the item: a 200-pixel item starting at 300 puts
				// it at 340.
				int child1_5 = (int) (height * 0.2f);
				int cnt = 0;
				// 与已有节点重叠时向下错开
				for (int point : dotpoints) {
					// Each earlier dot recorded between this y and y plus the dot height adds the
					// dot height plus 10, so with 25-pixel dots one clash moves this dot down 35.
					// The unshifted y is what gets recorded.
					if (point >= src.top + child1_5 && point <= src.top	+ child1_5 + dotheight) {
						cnt += (dotheight + 10);
					}
				}
				dotpoints.add(src.top + child1_5);
				
				src.arrow_y = src.top + child1_5 + cnt;
				src.arrow_x = col_mid_x - dotwidth / 2;
				
				dot.layout( col_mid_x - dotwidth / 2, src.arrow_y,
							col_mid_x + dotwidth / 2, src.arrow_y + dotheight);
				
				DrawView qipao = qipaos.get(index);
				qipao.mode = 1;
				qipao.invalidate();
				qipao.layout(src.left, src.top,	src.right, src.botom);
				
				DrawView arrow = arrows.get(index);
				// The arrow needs src to draw, because its mode 2 branch reads src.col to choose
				// its direction.
				arrow.src = src;
				arrow.mode = 2;
				arrow.invalidate();
				// A column 0 arrow spans from 3 pixels inside the item's right edge to the dot's
				// left edge; a column 1 arrow mirrors this from the dot's right edge to 3 pixels
				// inside the item. Both run from half a dot above arrow_y to 30 pixels below it.
				if(src.col == 0){
					arrow.layout(src.right - 3,
										src.arrow_y - dotheight /2,
									col_mid_x - dotwidth / 2, 
										src.arrow_y + 30);
				}
				if(src.col == 1){
					arrow.layout(col_mid_x + dotwidth / 2,
										src.arrow_y - dotheight /2, 
									src.left + 3,
										src.arrow_y + 30);
				}
				xyValue.add(src);
				index++;
			}
		}
		
		
		//布局时间线
		if (timeLine != null) {
			// The line is 4 pixels wide, centred on col_mid_x, and runs from the header's bottom
			// down to axisHeight plus the header height.
			timeLine.layout(col_mid_x - 2, head_height, col_mid_x + 2, axisHeight + head_height);
		}
	}
	/**
	 * 按行列网格布局所有子VIEW
	 */
	protected void Water(boolean changed, int left, int top, int right,int bottom) {
		int count = getChildCount();
		int row = count / coulmnSize;
		int col = coulmnSize;
		int index = 0;
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				View child = getChildAt(index);
				if (child == null)
					break;
				int width = child.getMeasuredWidth();
				int height = child.getMeasuredHeight();

				XYValue xy = new XYValue();
				xy.row = i;
				xy.col = j;
				xy.left = xy.col * width;
				xy.top = xy.row * height;
				if (xy.row > 0) {
					xy.top = xyValue.get(index - coulmnSize).botom;
				}
				xy.right = xy.left + width;
				xy.botom = xy.top + height;
				xyValue.add(xy);
				child.layout(xy.left, xy.top, xy.right, xy.botom);
				if (this.axisHeight < xy.botom) {
					this.axisHeight = xy.botom;
				}
				index++;
			}
		}
	}

	/**
	 * Draws the decoration chosen by mode: bubble, arrow or dot. Modes 1 and 3 draw only while src
	 * is null, and mode 2 draws only once onLayout has set src.
	 */
	public class DrawView extends View {
		public XYValue src = null;
		public int mode = 0;// 0=默认,1=气泡,2=箭头,3=节点
		public boolean dashLine = false;
		public String bgColor = "#ffffff";
		public String lineColor = "#f1eded";
		
		public DrawView(Context context) {
			super(context);
		}

		@Override
		@SuppressLint("DrawAllocation")
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			Paint p = new Paint();
			
			if(src == null && mode == 1){
				p.reset(); 
		        p.setStyle(Paint.Style.STROKE);
		        p.setColor(Color.parseColor(lineColor));
				p.setStrokeWidth(3f);
		        if(dashLine){
					PathEffect effects = new DashPathEffect(new float[]{5,5,5,5},3F);
			        p.setPathEffect(effects);
		        }
		        p.setAntiAlias(true);
				RectF oval3 =  new RectF(0,0, this.getWidth() ,this.getHeight());
				// Draws an outline over the full bounds, then a fill inset by the 3-pixel stroke
				// width that paints the background inside it.
				canvas.drawRoundRect(oval3, 20, 15, p);
				
				p.reset();
				p.setStyle(Paint.Style.FILL); 
				p.setColor(Color.parseColor(bgColor));
				p.setAntiAlias(true);
				RectF oval31 =  new RectF(3,3, this.getWidth() - 3 ,this.getHeight() - 3);
				canvas.drawRoundRect(oval31, 20, 15, p);
			}			
			
			if(src != null && mode == 2){
				p.reset(); 
		        p.setStyle(Paint.Style.STROKE);
		        p.setColor(Color.parseColor(lineColor));
				p.setStrokeWidth(3f);
		        if(dashLine){
					PathEffect effects = new DashPathEffect(new float[]{5,5,5,5},3F);
			        p.setPathEffect(effects);
		        }
		        Path path = new Path();
		        // A column 0 arrow points right toward the line and a column 1 arrow points left;
		        // the fill path below is inset by 1 pixel.
		        if(src.col == 0){
			        path.moveTo(0, 0);
			        path.lineTo(this.getWidth(), this.getHeight() / 2);
			        path.lineTo(0, this.getHeight());
		        }
		        if(src.col == 1){
			        path.moveTo(this.getWidth(), 0);
			        path.lineTo(0, this.getHeight() / 2);
			        path.lineTo(this.getWidth(), this.getHeight());
		        }
				canvas.drawPath(path, p);
				
				p.reset();
				p.setStyle(Paint.Style.FILL); 
				p.setColor(Color.parseColor(bgColor));
				Path path1 = new Path();
				if(src.col == 0){
			        path1.moveTo(0, 1);
			        path1.lineTo(this.getWidth()-1, this.getHeight() / 2);
			        path1.lineTo(0, this.getHeight()-1);
		        }
				if(src.col == 1){
			        path1.moveTo(this.getWidth(), 1);
			        path1.lineTo(1, this.getHeight() / 2);
			        path1.lineTo(this.getWidth(), this.getHeight()-1);
		        }
				canvas.drawPath(path1, p);
			}
			
			if(src == null && mode == 3){
				p.reset();
				p.setColor(dot_color);
				p.setAntiAlias(true);
				canvas.drawCircle(this.getWidth()/2, this.getHeight()/2, this.getHeight()/2, p);
				
				p.reset();
				p.setColor(Color.WHITE);
				p.setAntiAlias(true);
				// The outer circle has radius h/2 in dot_color, and the white inner circle has h/2
				// - h/4. A 25-pixel dot gives 12 and 12 - 6 = 6, which leaves a ring.
				canvas.drawCircle(this.getWidth()/2, this.getHeight()/2, (this.getHeight()/2) - (this.getHeight()/2/2), p);
			}
		}
	}

	/**
	 * Stores one item's computed placement for a layout pass; arrow_x and arrow_y mark its dot's
	 * left and top edges.
	 */
	public class XYValue {
		public int row = 0;
		public int col = 0;
		public int left = 0;
		public int top = 0;
		public int right = 0;
		public int botom = 0;
		public int arrow_x = 0;
		public int arrow_y = 0;
		
		@Override
		public String toString() {
			StringBuilder s = new StringBuilder();
			s.append("row = ").append(row).append(" col = ").append(col).append(" left = ").append(left);
			s.append(" top = ").append(top).append(" right = ").append(right).append(" botom = ").append(botom);
			return s.toString();
		}
	}
}
