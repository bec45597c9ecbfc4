/*
 * Lays out inflated item views as a staggered two-column timeline around a vertical centre line,
 * with an optional full-width header on top. Each addAxisItemView call adds four children that
 * share one index across qipaos, arrows, viewAxiss and timeDots: a bubble background, an arrow,
 * the item itself and a dot on the line. onMeasure measures the header and the items. onLayout
 * then places every item row by row, stacks it under the previous item of the same column, and
 * from that box derives the bubble, the dot position and the arrow that joins them. Setters change
 * sizes, colours and offsets, and refreshAxis asks for a new measure and layout pass.
 */
package com.braririx.md.util;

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

/**
 * 基于瀑布增强版
 * 是一个流式的时间轴布局
 *
 */
public class TimeAxisView extends ViewGroup {
	private static final String TAG = "TimeAxisView";
	private Context context;
	/**
	 * Read once in init. Every column and centre-line coordinate comes from widthPixels, not from
	 * this view's own width.
	 */
	private DisplayMetrics displayMetrics;//手机屏幕信息类
    private View timeLine;
	/**
	 * Largest item bottom found in the latest onLayout. onMeasure adds 100 to it for the view's
	 * height, so the measured height follows the previous layout pass.
	 */
	private int axisHeight;//时间轴线总高度
	/**
	 * Item views in insertion order. Index i also selects the i-th entry of timeDots, qipaos and
	 * arrows, so the four lists must grow and shrink together.
	 */
	private ArrayList<View>viewAxiss = new ArrayList<View>();
	/**
	 * Rebuilt in every onLayout with one box per item in layout order, so the item one row up in
	 * the same column sits at index - coulmnSize.
	 */
	private ArrayList<XYValue> xyValue = new ArrayList<XYValue>();
	/**
	 * Only column indices 0 and 1 get a centred x position and an arrow. Other indices keep left =
	 * col * width from onLayout.
	 */
	private int	coulmnSize = 2;//定义自流式一行从左到右为2竖 （0与1下标）
	private int col_0 = 0;//中心轴 左边X
	private int col_1 = 0;//中心轴 右边X
	private int col_mid_x = 0;//中心轴X
	private ArrayList<DrawView> timeDots = new ArrayList<DrawView>();
	/**
	 * Dot width and height are read when a dot is created, so setLineDotView only resizes dots
	 * added afterwards. dot_color is read in DrawView.onDraw, so it applies to every dot on its
	 * next draw.
	 */
	private int dot_witdh = 25;
	private int dot_height = 25;
	private int dot_color = Color.parseColor("#ffb8c6");
	/**
	 * Unshifted y of each dot placed so far in the current layout pass. It is used to push a new
	 * dot down when it would land close to an earlier one.
	 */
	private ArrayList<Integer> dotpoints = new ArrayList<Integer>();
	private View headView = null;
    /**
     * A non-zero value makes onMeasure measure headView once.
     */
    private int headViewResID = 0;//头部文件资源
    private ArrayList<DrawView> qipaos = new ArrayList<DrawView>();//气泡
    private ArrayList<DrawView> arrows = new ArrayList<DrawView>();//箭头
    /**
     * Extra top offset of the first item in column 0 and column 1. The difference between the two
     * staggers the columns.
     */
    private int m_frist_col0 = 70;
    private int m_frist_col1 = 140;
    /**
     * Set after the header is first measured, so later measure passes skip it.
     */
    boolean isLayout= false;
	/**
	 * Box and grid cell of one laid-out item, plus the dot position its arrow points to. botom is
	 * the bottom edge.
	 */
	public class XYValue 
	{
		public int row = 0;
		public int col = 0;
		public int left = 0;
		public int top = 0;
		public int right = 0;
		public int botom = 0;		
		
		public int arrow_x = 0;
		public int arrow_y = 0;
		
		/**
		 * 重写 toString
		 */
		@Override
		public String toString() 
		{
			return "row = "+row+" col = "+col+" left = "+left+
					" top = "+top
					+" right = "+right
					+" botom = "+botom;
		}
	}
	
	public TimeAxisView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public TimeAxisView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public TimeAxisView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}


	private void init()
	{
        displayMetrics = MobileHelper.getDisplayMetrics(context);
		// With a 1080 px wide screen: col_0 = 270, col_1 = 810 and col_mid_x = 540. Items are
		// centred on col_0 or col_1.
		col_0 = displayMetrics.widthPixels / 2 / 2;
		col_1 = displayMetrics.widthPixels / 2 +displayMetrics.widthPixels / 2 / 2;
		col_mid_x = displayMetrics.widthPixels / 2;
        initLine();
    }

    /**
     * 初化中心线
     */
    private void initLine()
    {
        // Created only once. addView gives it default layout params, so getLayoutParams below is
        // not null. Its real bounds are set in onLayout, not by these params.
        if(timeLine==null){
            timeLine = new View(context);
            addView(timeLine);
        }
        final LayoutParams params = timeLine.getLayoutParams();
        params.height = 1;
        params.width = 10;
        timeLine .setBackgroundColor(Color.parseColor("#fae4e8"));
        timeLine.setLayoutParams(params);
    }

	/**
	 * 设置中间的时间恐点View
	 *@param witdh 宽
	 * @param height 高
	 * @param Color 颜色
	 */
	public void setLineDotView(int witdh,int height,int Color)
	{
		dot_witdh = witdh;
		dot_height = height;
		dot_color = Color;
	}

	/**
	 * 设置 第一个元素在0竖轴前的高度
	 * @param height 高度
	 */
	public void setFristCol_0Height(int height)
	{
		m_frist_col0 = height;
	}
	/**
	 * 设置 第一个元素在1竖轴前的高度
	 * @param height
	 */
	public void setFristCol_1Height(int height)
	{
		m_frist_col1 = height;
	}

	/**
	 * 添加一个时间轴布局元素
	 * @param resID 资源文件
	 * @return
	 */
	public View addAxisItemView(int resID)
    {
        /* 添加气泡 */
        DrawView qipao = new DrawView(context);
        // Bubble and arrow are added before the item, so they sit below it in drawing order. The
        // dot is added last.
        qipaos.add(qipao);
        this.addView(qipao);
        /* 添加箭头 */
        DrawView arrow = new DrawView(context);
        arrows.add(arrow);
        this.addView(arrow);

		// Inflated without a parent, so it has no layout params until addView below assigns the
		// default ones.
		View view = LayoutInflater.from(context).inflate(resID, null);
		viewAxiss.add( view );
		this.addView(view); 	
		addDotView(dot_witdh,dot_height,dot_color);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Item width leaves room for the dot and arrow. With col_mid_x 540 and dot width 25 it is
		// 540 - 75 = 465.
		params.width =  col_mid_x - dot_witdh*3 ;
		view.setLayoutParams(params);
		return view;
	}

    /**
     * 设置气泡， 箭头
     * @param index
     * @param isdashLine
     * @param bgColor
     * @param lineColor
     */
	public void setAxisQiPaoArrow(int index,boolean isdashLine,String bgColor,String lineColor)
    {
        // An index at or above the item count is ignored. Bubble and arrow share the same index.
        if(index<qipaos.size())
        {
            DrawView qipao = qipaos.get(index);
            qipao.dashLine = isdashLine;
            qipao.bgColor = bgColor;
            qipao.lineColor = lineColor;
            qipao.invalidate();

            DrawView arrow = arrows.get(index);
            arrow.dashLine = isdashLine;
            arrow.bgColor  = bgColor;
            arrow.lineColor = lineColor;
            arrow.invalidate();
        }
    }

	public void setAxisHeadView(int resID)
	{
        headViewResID = resID;
		View view =LayoutInflater.from( context).inflate(headViewResID, null);
        // The header spans twice col_mid_x and wraps its height. Each call adds another header
        // child, and headView points at the newest one.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(col_mid_x*2,ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(view,params);
        headView = view;  	
	}

    private void initAxisHeadView()
    {

    }
	
	public View  getHeadView()
	{
		return  headView;
	}
	
	private void addDotView(int witdh,int height,int Color){
		// Mode 3 makes onDraw paint a ring. onLayout reads the width and height set below to size
		// the dot.
		DrawView dot = new DrawView(context);
		dot.mode = 3;
		timeDots.add(dot);
		this.addView(dot);   
		ViewGroup.LayoutParams params = dot.getLayoutParams();
		params.height = height;
		params.width = witdh;
		dot.setLayoutParams(params);
	}
	
	
	/**
	 * 删除某项item
	 * @param view
	 */
	public void removeAxisView(View view)
	{
		// The view is detached even if it is not an item. If it is one, its dot, bubble and arrow
		// at the same index are removed too, keeping the four lists aligned. dotpoints needs no
		// trimming because onLayout rebuilds it.
		removeView(view);		
		for(int i =viewAxiss.size()-1;i>=0;i--)
		{
			if(viewAxiss.get(i)==view)
			{
				removeView(viewAxiss.remove(i));
				removeView(timeDots.remove(i));
				removeView(qipaos.remove(i));
				removeView(arrows.remove(i));
				break;
			}
		}			
	}
	
	/**
	 * 获取item列表数量
	 * @return
	 */
	public int getAxisViewCount()
	{
		return  viewAxiss.size();
	}
	
	/**
	 * 获取时间轴item项
	 * @param i
	 * @return
	 */
	public View  getAxisView(int i)
	{
		if(i< getAxisViewCount() )
			return viewAxiss.get(i);
		return null;
	}
	
	/**
	 *  清楚所有item列表项
	 */
	public void removeAllAxisView()
	{
		// Removes every item along with its dot, bubble and arrow. The header and centre line
		// stay.
		for(int i =viewAxiss.size()-1;i>=0;i--)
		{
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
	 *  刷新控件
	 */
	public void refreshAxis()
	{
		// requestLayout reruns onMeasure and onLayout, which recompute every position.
		requestLayout();
		invalidate();
	}

	/**
	 * 设置一行的竖列数
	 * @param coulmnSize
	 */
	public void setCoulmnSize(int coulmnSize)
	{
		this.coulmnSize = coulmnSize;
	}

	/**
	 * 内部类  用于绘制 气泡，箭头
	 */
	public class  DrawView extends View
	{
		/**
		 * Set only on arrows, in onLayout. Bubbles and dots draw with src null in modes 1 and 3,
		 * while an arrow needs src to know which side it is on.
		 */
		public XYValue src = null;
		/**
		 * 0 draws nothing, 1 a bubble, 2 an arrow, 3 a timeline dot.
		 */
		public  int mode = 0;
        public  boolean dashLine = false;
		public String bgColor = "#ffffff";    //背景色
		public String lineColor = "#f1eded";  //边线  颜色

	    public DrawView(Context context) {
	        super(context);
	    }
	    @SuppressLint("DrawAllocation")
		@Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);
	        // The Paint is reset before each shape so that style and dash effect do not carry
	        // over.
	        Paint p = new Paint();
	        if(src==null&&this.mode==1)
            {
                /* 画气泡 */
                p.reset();//重置
                p.setStyle(Paint.Style.STROKE);//设置空心
                p.setColor(Color.parseColor(lineColor));
                p.setStrokeWidth(3);
                if( dashLine)
                {
                    // 5 px dashes with 5 px gaps, starting 3 px into the pattern.
                    PathEffect effects = new DashPathEffect(new float[]{5,5,5,5},3);
                    p.setPathEffect(effects);
                }
                p.setAntiAlias(true);
                // The 3 px stroke is centred on the view edge, so half of it falls outside. The
                // fill below is inset by 3 px so it sits inside the border.
                canvas.drawRoundRect(new RectF(0, 0, this.getWidth(), this.getHeight()), 20, 15, p);
                /* 画背景 */
                p.reset();//重置
                p.setStyle(Paint.Style.FILL);//设置实心
                p.setColor(Color.parseColor(bgColor));
                p.setAntiAlias(true);
                canvas.drawRoundRect(new RectF(3, 3, this.getWidth()-3, this.getHeight()-3 ), 20, 15, p);

            }

            if(src!=null&&this.mode==2)
            {
                /* 画箭头边线 */
                p.reset();//重置
                p.setStyle(Paint.Style.STROKE);//设置空心
                p.setColor(Color.parseColor(lineColor));
                p.setStrokeWidth(3);
                if( dashLine)
                {
                    PathEffect effects = new DashPathEffect(new float[]{5,5,5,5},3);
                    p.setPathEffect(effects);
                }
                Path path = new Path();
                // A left-column arrow has its apex at the right middle, pointing at the dot. A
                // right-column arrow mirrors it.
                if(src.col==0 ) {//为左边
                    path.moveTo(0,0);
                    path.lineTo(getWidth(), getHeight() /2);
                    path.lineTo(0, getHeight() );

                }
                if(src.col==1 ) {//为右边
                    path.moveTo(getWidth(),0);
                    path.lineTo(0, getHeight() /2);
                    path.lineTo(getWidth(),getHeight() );
                }
                canvas.drawPath(path,p);

                 /* 画背景三角形 */
                p.reset();//重置
                p.setStyle(Paint.Style.FILL);//设置实心
                p.setColor(Color.parseColor(bgColor));

                // The fill triangle lies one pixel inside the outline so the outline stays
                // visible.
                Path path_1 = new Path();
                if(src.col==0 ) {//为左边
                    path_1.moveTo(0,1);
                    path_1.lineTo(getWidth()-1, getHeight() /2);
                    path_1.lineTo(0, getHeight()-1 );
                }
                if(src.col==1 ) {//为右边
                    path_1.moveTo(getWidth(),1);
                    path_1.lineTo(1, getHeight() /2);
                    path_1.lineTo(getWidth(),getHeight()-1 );
                }
                canvas.drawPath(path_1,p);

            }
			if(src==null&&this.mode==3)//描点
			{
		        p.reset();//重置
		        p.setColor(dot_color);
		        p.setAntiAlias(true); 
		        // The outer radius is half the height and the inner white circle uses h/2 - h/2/2.
		        // A 25 px dot gets radii 12 and 6, which draws a ring.
		        canvas.drawCircle(getWidth()/2, getHeight()/2, getHeight()/2, p);
		        p.reset();//重置
		        p.setColor(Color.WHITE);
		        p.setAntiAlias(true); 
		        canvas.drawCircle(getWidth()/2, getHeight()/2, getHeight()/2 - getHeight()/2/2, p);
		        
			}    
	   }
	}

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d(TAG, "onMeasure(int widthMeasureSpec, int heightMeasureSpec)");
        if(isLayout ==false&&headViewResID>0)
        {
            initAxisHeadView(); //初化 头部文件
            measureChild(headView, widthMeasureSpec, heightMeasureSpec);
            isLayout = true;
        }

		// Only item views are measured here, with the parent's own specs. Dots, bubbles, arrows
		// and the line are not measured.
		for (int i = 0; i < viewAxiss.size(); ++i) {
			View child = viewAxiss.get(i);			
			measureChild(child, widthMeasureSpec, heightMeasureSpec);			
		}
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
	   // Width is the screen width and height is the last layout's axisHeight plus 100, so a
	   // measure before any layout gives 100.
	   setMeasuredDimension(displayMetrics.widthPixels, axisHeight+100);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
        int head_height = 0;
        if(headView!=null)
        {
            // For a WRAP_CONTENT header the param is negative, so the measured size wins.
            head_height = Math.max(headView.getLayoutParams().height,headView.getMeasuredHeight());
            int head_width  = Math.max(headView.getLayoutParams().width,headView.getMeasuredWidth());
            headView.layout(0,0,head_width,head_height);
        }
        // 每次布局重新计算位置、节点坐标和中轴高度
        xyValue.clear();
        dotpoints.clear();
        axisHeight = 0;

		int count = viewAxiss.size();	
		// Rounds up: 5 items in 2 columns give 3 rows. The inner loop stops once every item is
		// placed.
		int row = (count+coulmnSize-1)/coulmnSize;
		int col = coulmnSize;
	    int index = 0;
		for (int i = 0; i<row; i++) {
			for (int j = 0; j < col; j++) {
				View child = index<count ? viewAxiss.get(index) : null;
				if (child == null) {
					break;
				} 
				int width = child.getMeasuredWidth();
				int height = child.getMeasuredHeight();
				
				XYValue src = new XYValue();				
				src.row = i;
				src.col = j;				
				src.left = src.col * width;
				src.top = src.row * height;
				
				if(src.col==0)//为第一列
					src.left = col_0-width/2; 
				if(src.col==1 )//为第二列
					src.left = col_1-width/2; 
				
				int v_distance = 35;
				int frist_col0 = m_frist_col0 ;
                int frist_col1 = m_frist_col1 ;
				// Later rows start 35 px under the item coulmnSize places earlier, which is the
				// one above in the same column, so each column stacks by its own heights.
				if(src.row>0){					
					src.top =  xyValue.get(index-coulmnSize).botom+v_distance;							
				}
				else{//第一行时候
					// Row 0 starts below the header, with column 1 further down than column 0 (140
					// against 70 by default).
					if(src.col==0 ) src.top += frist_col0+head_height;
					if(src.col==1 ) src.top+= frist_col1+head_height;
				}
				src.right = src.left + width;
				src.botom = src.top + height;	
				child.layout(src.left, src.top, src.right, src.botom);

				if (axisHeight < src.botom) {
					axisHeight = src.botom;
				}
				
				// 设置中心时间轴红点的位置
                int dotwidth,dotheight,child1_5;
                View dot = timeDots.get(index);
                dotwidth = dot.getLayoutParams().width;
                dotheight = dot.getLayoutParams().height;
                // The dot sits 20% of the way down the item. A 200 px item starting at 300 puts it
                // at 340.
                child1_5 = (int) (height*0.2f);
                int cnt = 0;
                // Each earlier dot whose y falls within two dot heights below this one pushes it
                // down by a dot height plus 10. With 25 px dots, an earlier dot at 360 lies in 340
                // to 390 and shifts a new dot at 340 to 375.
                for(int point : dotpoints)
                {
                    if(point>=src.top+child1_5
                            &&point<=src.top+child1_5+dotheight*2 )
                        cnt+=(dotheight+10);
                }
                // Stores the unshifted y, so later checks compare against the nominal positions.
                dotpoints.add(src.top+child1_5);
                src.arrow_y =  src.top+child1_5+cnt;
                src.arrow_x = col_mid_x - dotwidth/2;
                /* 布局点 */
				dot.layout(col_mid_x - dotwidth/2,
						src.arrow_y,
						col_mid_x + dotwidth/2,
						src.arrow_y+dotheight);

                /* 布局气泡孔 */
                DrawView qipao  = qipaos.get(index);
                // Modes are assigned here, so bubbles and arrows draw nothing before the first
                // layout.
                qipao.mode = 1;
                qipao.invalidate();
                qipao.layout(src.left ,  src.top , src.right , src.botom);

                /* 布局箭头孔 */
                DrawView arrow = arrows.get(index);
                arrow.src = src;
                arrow.mode = 2;
                arrow.invalidate();
                //判断是否居左边
                if(src.col==0 )
                    arrow.layout( src.right-3 ,
                            src.arrow_y - dotheight/2   ,
                            col_mid_x - dotwidth/2,
                            src.arrow_y+30 );
                // A left item's arrow spans from 3 px inside the bubble's right edge to the dot's
                // left edge. A right item's arrow runs from the dot's right edge to 3 px inside
                // the bubble's left edge. Both start half a dot above the dot and end 30 px below
                // its top.
                if( src.col==1 )//为第二列
                    arrow.layout(   col_mid_x + dotwidth/2   ,
                            src.arrow_y - dotheight/2   ,
                            src.left +3,
                            src.arrow_y +30 );


                // Added after the item is placed, so a later row can read this item's bottom at
                // index - coulmnSize.
                xyValue.add(src);
				index++;
			}
		}
        /* 布局 时间轴线 */
       if(timeLine!=null){
           // A 4 px strip over the centre, from the header's bottom down.
           timeLine.layout(col_mid_x-2,head_height,col_mid_x+2,axisHeight+head_height);
       }
	}
	
	/**
	 * Simpler waterfall placement over every child in child order. Column j starts at j * width,
	 * and each row sits directly on the bottom of the child coulmnSize places earlier, with no
	 * gap. It appends to xyValue and raises axisHeight without clearing them first.
	 */
	protected  void Water(boolean changed, int left, int top, int right,
			int bottom) {
		
		int count = getChildCount();
		int row = count/coulmnSize;
		int col = coulmnSize;
	    int index = 0;
	    for (int i = 0; i<row; i++) {
			for (int j = 0; j < col; j++) {
				View child = getChildAt(index);
				if (child == null) {
					break;
				} 
				int width = child.getMeasuredWidth();
				int height = child.getMeasuredHeight();
				
				XYValue src = new XYValue();
				
				src.row = i;
				src.col = j;
				
				src.left = src.col * width;
				src.top = src.row * height;
				
				if(src.row>0){
					src.top =  xyValue.get(index-coulmnSize).botom ;	
				}
				
				src.right = src.left + width;
				src.botom = src.top + height;
				
				xyValue.add(src);

				child.layout(src.left, src.top, src.right, src.botom);

				if (axisHeight < src.botom) {
					axisHeight = src.botom;
				}

				index++;	
			}
	    }
		
		
	}

}
