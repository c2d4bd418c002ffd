/*
 * Shows a set of live video feeds as a paged grid of VideoCanvas tiles, onePageNums tiles per
 * page, with one prepared canvas per PlayNode. initeData builds the canvases from the node list
 * and the saved tile count. initeCanvas then calls setLand, whose pre-draw listener measures the
 * view, sizes it and calls initeViewPagerContents to lay out every page. A polling thread from
 * startGetState reads the state of each visible tile and posts it to handler on the UI thread,
 * where reconnet's timed retry machine runs and the overlays and StateChangeListener are updated.
 * Page swipes play the visible tiles and stop the rest, and a double tap switches between one tile
 * per page and the previous count.
 */
package com.ObbeVio.entity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ObbeVio.R;
import com.ObbeVio.adapter.PlayViewPagerAdapter;
import com.ObbeVio.utils.ApplicationUtils;
import com.ObbeVio.utils.Utils;
import com.ObbeVio.view.MyDialog;
import com.ObbeVio.view.PageIndicatorView;

import java.util.List;

/**
 * Implements Runnable so that isDoubleClick can post this view to clickHandler; run() then clears
 * the tap counter 200 ms later.
 */
public class PlayLayout extends ViewPager implements Runnable{
	/**
	 * These codes serve both as a canvas's reported getState value and as its iPlayFlowState,
	 * which reconnet advances.
	 */
	public final static byte READY = 0;
	public final static byte CONNECTTING = 1;
	public final static byte PLAYING = 2;
	public final static byte CONNECTTING_FAIL = 3;
	public final static byte STOP = 4;
	public final static byte BUFFING = 10;
	
	/**
	 * Negative login codes reported by a canvas; reconnet stores the two user errors as the flow
	 * state instead of scheduling a retry.
	 */
	private static final int NPC_D_MPI_MON_ERROR_USERID_ERROR = -101;
	private static final int NPC_D_MPI_MON_ERROR_USERPWD_ERROR = -102;
	private static final int NPC_D_MPI_MON_ERROR_REJECT_ACCESS =-111;
	
	int playState;
	 PlayViewPagerAdapter playViewPagerAdapter;
	 public RelativeLayout[] contentViews;
	 /**
	  * pageNums is the ceiling of total / onePageNums, currentPage is the ViewPager position, and
	  * the canvas array holds pageNums * onePageNums slots.
	  */
	 int pageNums = 0;
	 int onePageNums=4;
	 int currentPage = 0;
	 public static final int STATE = 0;
	 /**
	  * Replaced by initeData and initeViewPagerContents; slots at or past total are blank canvases
	  * that this class never calls Prepare on.
	  */
	 public VideoCanvas[] canvas = new VideoCanvas[pageNums];
	 ShowStopLayoutListener showListener;
	 StateChangeListener stateChangeListener;
	 List<PlayNode> nodeList;
	 /**
	  * volatile because the polling thread reads it in its loop while the UI thread clears it
	  * through stopRun or StopRunable.
	  */
	 private volatile boolean isRun = false;
	 /**
	  * Index of the selected slot; PTZ, snap, record, audio and stream calls all act on
	  * canvas[index].
	  */
	 public int index = 0;
	 /**
	  * count and fTime track the first tap of a possible double tap for isDoubleClick.
	  */
	 private int count=0;
	 private long fTime = 0;
	 float cx = 0.0F;
	 float cy = 0.0F;
	 boolean isMoved = false;
	 private boolean isSinglePlayView = false;
	 public boolean isLand = false;
	 boolean isMoveStop = false;
	 boolean isShowPtz = false;
	 public Handler stopHandler = new Handler();
	 StopRunable stopRunble = new StopRunable();
	 public Handler clickHandler = new Handler();
	 private boolean isScreenScale;
	 private boolean isShow;
	 private MyDialog dialog;
	 private Context con;
	 private PageIndicatorView pageIndicatorView;
	 /**
	  * Filled in by preDrawListener; canvas() divides these by the grid size, so they must be set
	  * before the pages are built.
	  */
	 int playWidth = 0;
	 int playHight = 0;
	 
	 /**
	  * initeCanvas maps these tile counts to a row count and total.
	  */
	 public static final int ROW_TOTAL_1 = 1;
	 public static final int ROW_TOTAL_4 = 4;
	 public static final int ROW_TOTAL_8 = 8;
	 public static final int ROW_TOTAL_9 = 9;
	 public static final int ROW_TOTAL_12 = 12;
	 public static final int ROW_TOTAL_16 = 16;
	 public static final int ROW_TOTAL_25 = 25;
	 int row=0;
	 public int total = 0;
	 public int viewsNum;
	 public boolean fragmentIsStop = false;
	 private boolean isShowContorlBtn = false;

	 
	/**
	 * Both constructors register the page listener so that swiping starts the new page's feeds and
	 * stops the others.
	 */
	public PlayLayout(Context context) {
			super(context);
			setOnPageChangeListener(new ViewOnPageListener());
		}
	
	public PlayLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(new ViewOnPageListener());
	}
	 
	 /**
	  * Maps a state or error code to display text, e.g. -102 gives the password error string and
	  * -112 the equipment string; any code without a branch falls back to the connect-fail text.
	  */
	 String showState(int state)
		{
			String ret;
			if (state == READY)
				ret = con.getString(R.string.ready);
			else if (state == CONNECTTING)
				ret = con.getString(R.string.connecting);
			else if (state == PLAYING)
				ret = con.getString(R.string.playing);
			else if (state == CONNECTTING_FAIL)
				ret = con.getString(R.string.connect_fail);
			else if (state == STOP)
				ret = con.getString(R.string.stop);
			else if (state==BUFFING)
				ret = con.getString(R.string.buffering);
			else if (state == NPC_D_MPI_MON_ERROR_USERPWD_ERROR)
				ret = con.getString(R.string.NPC_D_MPI_MON_ERROR_USERPWD_ERROR);
			else if (state == NPC_D_MPI_MON_ERROR_USERID_ERROR)
				ret = con.getString(R.string.NPC_D_MPI_MON_ERROR_USERID_ERROR);
			else if (state == NPC_D_MPI_MON_ERROR_REJECT_ACCESS)
				ret = con.getString(R.string.connect_fail);
			else if (state == -112)
				ret = con.getString(R.string.alarminfo_equipment);
			else if (state==BUFFING)
				ret = con.getString(R.string.buffering);
			else if (state == 7)
				ret = con.getString(R.string.stop);
			else
				ret = con.getString(R.string.connect_fail);
			return ret;
		}
	 
	 /**
	  * Bound to the looper of the thread that builds the view, so STATE messages sent by the
	  * polling thread are handled where canvas overlays may be changed.
	  */
	 Handler handler = new Handler()
		{

			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case STATE:
					// reconnet runs before the overlay update so that a retry or state change is
					// decided from the fresh report.
					reconnet(msg.arg1, msg.arg2);
					// arg1 is the canvas index and arg2 its reported state. The progress indicator
					// stays only while the state is CONNECTTING.
					if (msg.arg2 != CONNECTTING)
				        canvas[msg.arg1].setProgressVisible(false);
					
					// Any state other than PLAYING shows its text on the tile, e.g. arg2 = -102
					// shows the password error; PLAYING hides the label.
					if (msg.arg2 != PLAYING)
					   canvas[msg.arg1].setStateVisible(true, showState(msg.arg2));
					else
					   canvas[msg.arg1].setStateVisible(false, "");
					
					// Only the selected tile forwards its status, so the listener's controls
					// always describe canvas[index].
					if(index == msg.arg1){
						sendSateMessage(msg.arg1, msg.arg2);
					}
					break;
				default:
					break;
				}
			}
		};
		
		/**
		 * Pushes the slot's full status to stateChangeListener, which must be set before state
		 * messages arrive; the frame rate is sent only while PLAYING, otherwise an empty string.
		 */
		public void sendSateMessage(int index,int state){
			Log.i("handleMessage",index+"画面状态是："+state);
			stateChangeListener.stateChange(index, state, state == PLAYING ? canvas[index].getPlayFrameRate() : "");
			stateChangeListener.isTalk(index,canvas[index].IsPPt());
			stateChangeListener.isPlaying(index,state==PLAYING);
			stateChangeListener.isRecord(index,canvas[index].getVideoRecordState());
			stateChangeListener.isAudio(index,canvas[index].IsAudio());
			stateChangeListener.isMainStream(index,canvas[index].stream);
		}
		
	public PageIndicatorView getPageIndicatorView() {
			return pageIndicatorView;
		}

		public void setPageIndicatorView(PageIndicatorView pageIndicatorView) {
			this.pageIndicatorView = pageIndicatorView;
		}
		
		/**
		 * Finishes the activity when nodeList is null. A single node forces one tile per page;
		 * otherwise the tile count comes from Config.optionInfos, which is loaded from the
		 * settings file on first use.
		 */
		public void initeData(Activity con,List<PlayNode> nodeList,boolean isScreenScale,int parentID){
			this.isScreenScale = isScreenScale;
			this.con = con;
			if(nodeList==null){
				Log.i("initeData", "nodeList 为空");
				con.finish();
				return;
			}
			this.nodeList = nodeList;
			this.total = nodeList.size();
			if (Config.optionInfos==null){
					Config.optionInfos=Utils.readOption("/sdcard/Fseye/setting.dat");
				}
			if (total==1)
				onePageNums=1;
			else
				onePageNums=Config.optionInfos.muti_screen;
			// Ceiling division, e.g. total 5 with 4 per page gives (5 - 1) / 4 + 1 = 2 pages and 8
			// canvases, of which slots 5 to 7 stay blank.
			pageNums = (total - 1) / onePageNums + 1;
			currentPage = 0;
			index = 0;
			contentViews = new RelativeLayout[pageNums];
			canvas = new VideoCanvas[pageNums*onePageNums];
			for(int i=0;i<pageNums*onePageNums;i++){
				 canvas[i]=new VideoCanvas(0, 0,con,isScreenScale);
			 }
			// Only the first nodeList.size() canvases are prepared; the padding slots never
			// connect.
			for(int i=0;i<nodeList.size();i++){
				 PlayNode node = nodeList.get(i);
				 canvas[i].Prepare(parentID, node.getName(), node.getDeviceId(), node.getRoute(),true);
			 }
			// initeCanvas ends in setLand, which arms the pre-draw pass that actually builds the
			// pages.
			initeCanvas(total);
		}
		
		/**
		 * Rebuilds every page after a size or tile-count change. The canvas array is resized to
		 * onePageNums * pageNums while existing canvases keep their slot, e.g. 8 slots shrink to 5
		 * when moving to one per page with total 5, and grow back to 8 with fresh blanks.
		 */
		public void initeViewPagerContents() {
		if (contentViews!=null){
			for (int i=0;i<contentViews.length;i++){
				if (contentViews[i]!=null)
					contentViews[i].removeAllViews();
			}
		}
			VideoCanvas[] tempCanvas = new VideoCanvas[onePageNums*pageNums];
			for(int i=0;i<tempCanvas.length;i++){
				 if (i<canvas.length)
					 tempCanvas[i]=canvas[i];
				 else
				 {
					 tempCanvas[i]=new VideoCanvas(0, 0,con,isScreenScale);
					 tempCanvas[i].reconnectTime = System.currentTimeMillis();
				 }
				 // Each canvas gets a fresh CanvasInfo, so the hit-test bounds come from this
				 // layout only and not from an older grid.
				 tempCanvas[i].ci=new CanvasInfo();
			 }
			 canvas = tempCanvas;
			for (int i=0;i<canvas.length;i++){
				int page=i/onePageNums;
				// The first slot of each page creates that page's container, and canvas() fills it
				// with that page's tiles.
				if (i%onePageNums==0)
				{
					RelativeLayout view = new RelativeLayout(con);
					canvas(view, page, onePageNums);
					contentViews[page] = view;
				}
			}
			playViewPagerAdapter = new PlayViewPagerAdapter(contentViews);
			// Keeps the selection valid when the array shrank, e.g. index 7 with 5 slots becomes
			// 4.
			if (index>=canvas.length)
				index = canvas.length-1;
			setAdapter(playViewPagerAdapter);
			// The shown page follows the selection, e.g. index 6 with 4 per page opens page 1.
			currentPage=index/onePageNums;
			setCurrentItem(currentPage);
			if (pageIndicatorView!=null)
				pageIndicatorView.setData(currentPage, pageNums);
		}
		
		/**
		 * Starts each prepared, unplayed tile on the current page unless the user stopped it
		 * (tempbCleanLastView), and stops any playing tile outside the current page.
		 */
		public void resume() {
			for(int index=0;index<canvas.length;index++){
				if(index<total){
					if (index>= currentPage * onePageNums&&index < currentPage * onePageNums + onePageNums)
					{
						if (!canvas[index].isPlayed()&&canvas[index].isPrepared()&&!canvas[index].tempbCleanLastView){
							canvas[index].iPlayFlowState=CONNECTTING;
							canvas[index].Play();
						}
					}else{
						if (canvas[index].isPlayed())
							try {
								canvas[index].SetbCleanLastView(false);
								canvas[index].Stop();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
		}
		
		/**
		 * Does nothing when the count is unchanged; otherwise clears the old pages, rebuilds them,
		 * resumes playback and reselects the current slot.
		 */
		public void setOnePageNum(int num){
			if (num!=onePageNums){
				onePageNums = num;
				pageNums = (total - 1) / onePageNums + 1;
				for(int i=0;i<contentViews.length;i++){
					contentViews[i].removeAllViews();
				}
				contentViews = new RelativeLayout[pageNums];
			initeViewPagerContents();
			resume();
			selectCanvas(index);
			}
		}
		/**
		 * Holds the tile count before a double tap went to single view, so the next double tap can
		 * restore it.
		 */
		private int preOnePageNums = 1;
		/**
		 * Sets index before the rebuild so initeViewPagerContents opens the page of the tapped
		 * tile, e.g. slot 6 becomes page 6 with one tile per page.
		 */
		private void setOnePageOneNum(int index){
			preOnePageNums = onePageNums;
			onePageNums = 1;
				pageNums = (total - 1) / onePageNums + 1;
				this.index = index;
				for(int i=0;i<contentViews.length;i++){
					contentViews[i].removeAllViews();
				}
				contentViews = new RelativeLayout[pageNums];
			initeViewPagerContents();
			resume();
				selectCanvas(index);
		}
		
		/**
		 * Retry state machine driven by each polled state. A flow state of STOP, set by stop or
		 * playAndStop, suppresses every retry. The user-id and password errors are copied into the
		 * flow state, and since neither value has a case below, no retries follow while that state
		 * holds.
		 */
		private void reconnet(int index,int state) {
			if (canvas[index].iPlayFlowState!=STOP)
			{
				if (state!=NPC_D_MPI_MON_ERROR_USERID_ERROR&&state!=NPC_D_MPI_MON_ERROR_USERPWD_ERROR)
				{
					switch (canvas[index].iPlayFlowState)
					{
					// A report of zero or below marks the attempt failed, but an immediate
					// reconnect happens only after 20 s without one; otherwise the
					// CONNECTTING_FAIL case retries after 6 s. Example: attempt at t = 0, report
					// -9 at t = 3 s marks it failed, and a poll after t = 6 s posts a PlayRunnble.
					case CONNECTTING:
						if (state <=0)
						{
							Log.i("playState", "等待连接中，state="+state);
							long current = System.currentTimeMillis();
							canvas[index].iPlayFlowState=CONNECTTING_FAIL;
							if ((current -canvas[index].reconnectTime) > 20*1000 )
							{
								canvas[index].reconnectTime = current;
								handler.post(new PlayRunnble(index));
								Log.e("playState", "等待连接中，超时重连设备22222.");
							}
						}
						else if (state==CONNECTTING)
						{
							Log.i("playState", "1  等待连接中，state="+state);
							long current = System.currentTimeMillis();
							if ((current -canvas[index].reconnectTime) > 20*1000 )
							{
								canvas[index].reconnectTime = current;
								handler.post(new PlayRunnble(index));
								Log.e("playState", "等待连接中，超时重连设备22222.");
							}
						}
						else if (state==PLAYING)
						{
							Log.d("playState", "连接成功-->"+index);
							canvas[index].iPlayFlowState=PLAYING;
							canvas[index].reconnectTime = System.currentTimeMillis();
						}
						else if (state==CONNECTTING_FAIL)
						{
							canvas[index].iPlayFlowState=CONNECTTING_FAIL;
							canvas[index].reconnectTime = System.currentTimeMillis();
							Log.e("playState", "连接设备失败.");
						}
						break;
					case PLAYING:
						// While playing, a negative report causes a failure only if 10 s have
						// passed since the timer was last reset; any other non-PLAYING state fails
						// at once and restarts the timer, so a retry follows 6 s later.
						if (state < 0)
					{

						long current = System.currentTimeMillis();
						if ((current -canvas[index].reconnectTime) > 10*1000)
							{
							canvas[index].iPlayFlowState=CONNECTTING_FAIL;
									canvas[index].reconnectTime = current;
					}
				}
					else if (state!=PLAYING)
					{
					canvas[index].iPlayFlowState=CONNECTTING_FAIL;
					canvas[index].reconnectTime = System.currentTimeMillis();
				}
					break;
					case CONNECTTING_FAIL:
					{
						long current = System.currentTimeMillis();
						// PlayRunnble is posted, not run inline, so the reconnect runs after this
						// message; it sets CONNECTTING and resets the timer, so the next retry
						// waits again.
						if ((current -canvas[index].reconnectTime) >6*1000){
							handler.post(new PlayRunnble(index));
							Log.e("playState", "连接失败，重连设备.");
					}
						break;
	}
	}

				}
				else
					canvas[index].iPlayFlowState = state;
			}
		}

		public boolean isLand(){
			return isLand;
		}
		
		/**
		 * The listener is removed before being added so repeated calls never register it twice.
		 */
		public void setLand(boolean isLand){
			this.isLand = isLand;
			ViewTreeObserver vto = getViewTreeObserver();
			// The play size stays zero until the next pre-draw measures the view and rebuilds the
			// pages; the last seen size is forgotten so that pre-draw acts even at the same size.
			playHight = 0;
			playWidth = 0;
			tempHight = 0;
			tempWidth = 0;
			vto.removeOnPreDrawListener(preDrawListener);
			vto.addOnPreDrawListener(preDrawListener);
		}
		
		public int gettotal(){
			return total;
		}
		
		public void settotal(int total){
			this.total = total;
		}

		public boolean isRun() {
			return isRun;
		}

		/**
		 * Clearing isRun ends the polling loop after its current pass; only the selected slot is
		 * stopped here.
		 */
		public void stopRun() {
			isRun = false;
			stop(index);
		}
		

		/**
		 * Blank padding slots were never prepared, so they are skipped.
		 */
		public void release() {
			for(int i=0;i<canvas.length;i++){
				if (canvas[i].isPrepared())
					canvas[i].release();
			}
		}

		/**
		 * PTZ commands reach the selected tile only while it is playing and are dropped otherwise;
		 * the overloads below follow the same rule.
		 */
		public void setPTZ(int command, int length) {
			if (canvas[index].isPlayed())
				canvas[index].player.SetPtz(command, length);
		}
		
		public void setPTZEx(int command, int ptzData,int in_dwPtzExtParam1,int in_dwPtzExtParam2) {
			if (canvas[index].isPlayed())
				canvas[index].player.SetPtzEx(command, ptzData,in_dwPtzExtParam1,in_dwPtzExtParam2);
		}
		
		public void setPTZEx(int command, int ptzData) {
			if (canvas[index].isPlayed())
				canvas[index].player.SetPtzEx(command, ptzData);
				
		}


		public void playCurrentPage(){
			// Reconnects the slots of the page on show.
			for(int index=currentPage*onePageNums;index<currentPage*onePageNums+onePageNums;index++){
				// Slots at or past total are blank padding on the last page and are skipped.
				if (index<total)
					if(canvas[index].isPrepared())
					{
						canvas[index].iPlayFlowState=CONNECTTING;
						canvas[index].reconnectTime = System.currentTimeMillis();
						canvas[index].Reconnect();
					}
				}
		}
		
		/**
		 * The isRun guard keeps a second polling thread from starting. Each pass reads the visible
		 * slots below total and posts one STATE message per slot, sleeping 500 ms per slot in
		 * single view and 100 ms otherwise, so a 4-tile page is polled about every 400 ms.
		 */
		public void startGetState(){
			if (isRun)
				return;
			isRun = true;
			new Thread(){
				public void run(){
					try {
						synchronized (canvas) {
							while (isRun){
								if (ApplicationUtils.netOK&&canvas!=null){
									for(int i=currentPage*onePageNums;i<(currentPage*onePageNums+onePageNums)&&canvas[i]!=null&&i<total;i++){
										int state = canvas[i].getState();
										Message message = new Message();
										message.what = STATE;
										message.arg1 = i;
										message.arg2 = state;
										handler.sendMessage(message);
										if (onePageNums==1)
											Thread.sleep(500);
										else if (onePageNums==4)
											Thread.sleep(100);
										else
											Thread.sleep(100);
									}
								}
							}
						}
					} catch (InterruptedException e) {
						// An interrupt ends the polling thread, and isRun stays true, so
						// startGetState will not start another one.
						e.printStackTrace();
					}
				}
			}.start();
		}
		
		/**
		 * Clears the user-stop flag so resume and page changes may restart this tile, and resets
		 * the timer so reconnet gives the new attempt its full wait.
		 */
		public void play(int index){
			canvas[index].SetbCleanLastView(false);
				canvas[index].iPlayFlowState=CONNECTTING;
				canvas[index].reconnectTime = System.currentTimeMillis();
				canvas[index].Play();
			}
		
		/**
		 * Toggles the selected tile. Stopping sets the flow state to STOP first, so reconnet will
		 * not revive it, and sets the clean-view flag so resume and page swipes leave it stopped.
		 */
		public void playAndStop(){
			 if(canvas[index].getState()==STOP){
				 play(index);
			}else{
				try {
					canvas[index].iPlayFlowState=STOP;
					canvas[index].Stop();
					canvas[index].SetbCleanLastView(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Stops a playing tile before switching streams, then marks it connecting with a fresh
		 * timer so reconnet waits for the new stream; returns the canvas's own setStream result.
		 */
		public int setStream(){
			if (canvas[index].getState()==PLAYING)
			{
				canvas[index].iPlayFlowState=STOP;
				canvas[index].stop();
			}
			canvas[index].iPlayFlowState=CONNECTTING;
			canvas[index].reconnectTime = System.currentTimeMillis();
			return canvas[index].setStream();
		}

		/**
		 * Does nothing, with no message, when the selected tile is not prepared or not playing.
		 */
		public void snap(String path) throws Exception {
			if(canvas[index].isPrepared()){
				if(canvas[index].isPlayed()){
					canvas[index].setSnap(path);
				}
			}
		}
		
		public boolean GetIsSnapPicture(int index) {
			if(canvas[index].isPrepared()){
				if(canvas[index].isPlayed()){
					return canvas[index].GetIsSnapPicture();
				}
			}
			return false;
		}

		/**
		 * Unlike snap(path), this warns the user when the prepared tile is not playing.
		 */
		public void snap() throws Exception {
			if(canvas[index].isPrepared()){
				if(canvas[index].isPlayed()){
					canvas[index].setSnap();
				}else {
					Toast.makeText(con,R.string.only_play_snap, Toast.LENGTH_SHORT).show();
				}
			}
		}

		/**
		 * Returns true only when recording was started on a prepared, playing tile.
		 */
		public boolean record() throws Exception {
			boolean isSuccess = false;
			if(canvas[index].isPrepared()){
				if(canvas[index].isPlayed()){
					isSuccess = true;
					canvas[index].setVideo();
				}else {
					Toast.makeText(con,R.string.only_play_record, Toast.LENGTH_SHORT).show();
				}
			}
				return isSuccess;
			}
		
		public String getCurrentSelectId(){
			return canvas[index].DevId;
		}
		
		public void stop(int index){
					canvas[index].iPlayFlowState = STOP;//停止，不再进行连接
					Log.e("Stop()", "Stop()---->");
					canvas[index].Stop();
		}

		/**
		 * Covers every slot of the current page, including blank padding, which RefreshChannel
		 * skips because it is not prepared.
		 */
		public void RefreshAll() {
			for(int i=currentPage * onePageNums;i<(currentPage * onePageNums+onePageNums);i++){
				RefreshChannel(i);
			}
		}
		
		private void RefreshChannel(int index)
		{
			// Skips tiles already reporting CONNECTTING so a refresh does not restart an attempt
			// in progress.
			if (canvas[index].isPrepared()&&canvas[index].getState() != CONNECTTING){
				try {
				if(canvas[index].isPrepared()){
					canvas[index].iPlayFlowState=CONNECTTING;
					canvas[index].reconnectTime = System.currentTimeMillis();
					canvas[index].Reconnect();
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		
	 /**
	  * Sets row and total from a tile count and marks single view for 1; counts without a case,
	  * e.g. 5, leave total as it was. It then re-arms the layout pass and cancels any pending
	  * delayed stop.
	  */
	 public void  initeCanvas(int style) {
		 viewsNum = style;
			switch (style) {
			case ROW_TOTAL_1:
				row = 1;
				total = 1;
				isSinglePlayView = true;
				break;
			case ROW_TOTAL_4:
				row =2;
				total = 4;
				break;
			case ROW_TOTAL_8:
				row =2;
				total = 8;
				break;
			case ROW_TOTAL_9:
				row =3;
				total = 9;

				break;
			case ROW_TOTAL_12:
				row = 3;
				total = 12;
				break;
			case ROW_TOTAL_16:
				row = 4;
				total = 16;
				break;
			default:
				break;
			}	
			setLand(isLand);
			stopDelayed(false);
			Log.w("isShow", "播放"+total+"个画面");
		}
	
	 /**
	  * true posts StopRunable for the next loop pass; false only cancels a pending one.
	  */
	 public void stopDelayed(boolean fragmentIsStop){
	     this.fragmentIsStop = fragmentIsStop;
	     stopHandler.removeCallbacks(stopRunble);
		 if(fragmentIsStop){
		     stopHandler.postDelayed(stopRunble,0);
		 }
	 }
	 
	
	
	public void playCanvas(int style) {
		initeCanvas(style);
}

	/**
	 * Stops every prepared canvas, reporting STOP to the listener for each, and clears isRun so
	 * the polling thread exits.
	 */
	class StopRunable implements Runnable{
 		public StopRunable(){
 		}
 		@Override
 		public void run() {
 			for(int i=0;i<canvas.length;i++){
 				if(canvas[i].isPrepared()){
 					try {
						stateChangeListener.stateChange(i, STOP,"");
						canvas[i].Stop();
						isRun = false;
					} catch (Exception e) {
						e.printStackTrace();
						isRun = false;
					}
 				}
 			}
 		}
 	}
	
	/**
	 * Lays out one page as a rows × rows grid, where rows is floor(sqrt(onePageNum)). With 4 per
	 * page and a 1080 × 864 play area, each tile is 540 × 432.
	 */
	public void canvas(RelativeLayout view, int currentPage, int onePageNum) {
		int i = 0;
		int h;
		int w;
		int j = 0, k = 0;
		int width = playWidth;
		int height = playHight;
		int rows;
		if (isLand)
		{
			rows =(int) Math.sqrt(onePageNum);
			h=(int) (height*1.0 / rows);
			w=(int) (width*1.0 / rows);
			Log.d("hmaaaa","land , w:"+width +",h"+height+",rows:"+rows);
		}
		else
		{
			rows =(int) Math.sqrt(onePageNum);
			w=(int) (width*1.0 / rows);
			h=(int) (height*1.0 / rows);
			Log.d("hmaaaa","potrat , w:"+width +",h"+height+",rows:"+rows);
		}

		for (i=currentPage*onePageNum;i<currentPage*onePageNum+onePageNum&&i<canvas.length&&canvas[i]!=null;i++) {
			view.addView(layout(canvas[i], j * w, k * h, w, h).getView());
			canvas[i].setOnTouchListener(new CanvasTouchListenser(i));
			
			
			j++;
			// The wrap uses the absolute slot number, e.g. on page 1 with rows 2, slot 4 sits at
			// (0, 0), slot 5 at (540, 0), then k steps and slot 6 sits at (0, 432).
			if ((i + 1) % rows == 0) {
				k++;
				j = 0;
			}
		}

	}
	
	/**
	 * Records the tile's bounds in ci as well, so getCanvasIndex can hit-test without asking the
	 * view.
	 */
	private VideoCanvas layout(VideoCanvas vc, int left, int top, int w, int h) {
		vc.setPosition(left, top);
		vc.setSize(w, h);
		vc.ci.left = left;
		vc.ci.right = left + w;
		vc.ci.top = top;
		vc.ci.bottom = top + h;
		return vc;
	}
	
	/**
	 * Scans only the current page and returns the first slot whose bounds contain the point, so a
	 * point on a shared edge goes to the lower slot; returns -1 on a miss.
	 */
	public int getCanvasIndex(float x, float y) {
		int i = currentPage*onePageNums;
		for (; i < currentPage*onePageNums+onePageNums; i++) {
		CanvasInfo canvasInfo = canvas[i].ci;
			if (x >= canvasInfo.left && x <= canvasInfo.right
					&& y >= canvasInfo.top && y <= canvasInfo.bottom)
				return i;
		}
		return -1;
	}

		
		public interface ShowStopLayoutListener {
			public void showStateListener(boolean isShow);
			public void isMoveVisibleListener(boolean isVisible);
			public void isStop(boolean isStop);
		}
		
		
		/**
		 * Same selection and double-tap rule as the touch listener, but canvas() attaches the
		 * touch listener.
		 */
		class CanvasClickListenser implements OnClickListener{
			int i;
			public CanvasClickListenser(int i){
				this.i = i;
			}

			@Override
			public void onClick(View v) {
				if (total!=1)
					isDoubleClick(i,preOnePageNums);
				if (index != i) {
					selectCanvas(i);
				}
			}
		}
		
		
		
		/**
		 * On a press it checks for a double tap, then selects tile i, so canvas[index] below is
		 * the touched tile. It returns true to take every event.
		 */
		class CanvasTouchListenser implements OnTouchListener{
			int i;
			public CanvasTouchListenser(int i){
				this.i = i;
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()==MotionEvent.ACTION_DOWN)
				{
					if (total!=1)
						isDoubleClick(i,preOnePageNums);
					if (index != i) {
						selectCanvas(i);
					}
				}
				
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_MOVE:
							Log.d("onTouchEvent", "PreView  ACTION_MOVE");
						break;
					case MotionEvent.ACTION_DOWN:
							Log.d("onTouchEvent", "PreView  ACTION_DOWN");
						break;
						
					case MotionEvent.ACTION_UP:
							Log.d("onTouchEvent", "PreView  ACTION_UP");
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						// A second finger in single view switches the image to MATRIX so deal can
						// pinch-zoom it.
						if(onePageNums==1)
							canvas[index].imgVideo.setScaleType(ImageView.ScaleType.MATRIX);
						break;

					case MotionEvent.ACTION_POINTER_UP:
						Log.d("onTouchEvent", "ScaleableImageview ACTION_POINTER_UP");
						break;
				}
			// While in MATRIX mode each event goes to deal; when deal.set returns true the image
			// goes back to FIT_XY.
			if (canvas[index].imgVideo.getScaleType() == ImageView.ScaleType.MATRIX) 
				if (canvas[index].deal.set(canvas[index].imgVideo, event)) {
					canvas[index].imgVideo.setScaleType(ImageView.ScaleType.FIT_XY);
				}
				return true;
			
	}

}
		
		public ShowStopLayoutListener getShowListener() {
			return showListener;
		}

		public void setShowListener(ShowStopLayoutListener showListener) {
			this.showListener = showListener;
		}

		public StateChangeListener getStateChangeListener() {
			return stateChangeListener;
		}

		public void setStateChangeListener(StateChangeListener stateChangeListener) {
			this.stateChangeListener = stateChangeListener;
		}
		
		/**
		 * Clears every highlight before setting this one, so only one tile is marked; bringToFront
		 * raises the tile above its siblings.
		 */
		public void selectCanvas(int index){
			this.index = index;
				stateChangeListener.selectChannle(index,canvas[index].Name);
				ResetCanvasBackground();
				canvas[index].setHightLight(true);//设置选中效果
				canvas[index].getView().bringToFront();
		}
		
		public void ResetCanvasBackground()
		{
			for(int i=0;i<canvas.length;i++){
					if (canvas[i]!=null)
						canvas[i].setHightLight(false);
				}
		}
		
		/**
		 * Only a tap on the already selected tile counts. The first tap arms count and posts a
		 * reset 200 ms later, so the second tap must come before that reset and within 500 ms. It
		 * then switches between single view and preOnePageViews, and returns false.
		 */
		public boolean isDoubleClick(int n,int preOnePageViews) {
			boolean flag = true;
			 if(count == 0&&index == n){
					count += 1;
					fTime = System.currentTimeMillis();
					clickHandler.postDelayed(this, 200);
					flag = true;
		        }else if(count == 1&&index == n){
		        	if((System.currentTimeMillis()-fTime)< 500){
						Log.i("count", "click~~~~~~!!!count is " + count);
						if(isSinglePlayView){
							isSinglePlayView = false;
							setOnePageNum(preOnePageViews);
						}else{
							setOnePageOneNum(n);
							isSinglePlayView = true;
						}
						flag = false;
					}else{
						count=0;
			            flag = true;
				}
	    }
			 return flag;
		}

		/**
		 * Runs 200 ms after a first tap and ends that double-tap window.
		 */
		@Override
		public void run() {
			count = 0;
		}
		
		/**
		 * Last measured size; setLand zeroes it so the next pre-draw acts.
		 */
		int tempHight = 0;
		int tempWidth = 0;
		/**
		 * Acts only when both the measured height and width differ from the last seen ones. The
		 * play width is the screen width; the height is the full screen height in landscape, or
		 * 4/5 of the width in portrait, e.g. 1080 wide gives 864. It then rebuilds the pages and
		 * reselects the slot, and returns true so drawing goes on.
		 */
		ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				int hight = getMeasuredHeight();
				int width = getMeasuredWidth();
				if (hight!=tempHight&&width != tempWidth) {
					tempHight = hight;
					tempWidth = width;
					WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
					int screenwidth = wm.getDefaultDisplay().getWidth();
					int height = wm.getDefaultDisplay().getHeight();
					playWidth = screenwidth;
					Log.w("setLand", 
							"isLand 播放:"+isLand+",getMeasuredHeight=" + hight+","
							+ "getMeasuredWidth=" + width+","+
							"screenwidth="+screenwidth+",height="+height);
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)getLayoutParams();
					if (isLand) {
						layoutParams.height = height;
						playHight = layoutParams.height;
					}
					else {
						layoutParams.height = screenwidth*4/5;
						playHight = layoutParams.height;
					}
					layoutParams.width = LayoutParams.MATCH_PARENT;
					layoutParams.gravity = Gravity.CENTER_VERTICAL;
					setLayoutParams(layoutParams);
					initeViewPagerContents();
					selectCanvas(index);
				}
				return true;
			}
		};

		/**
		 * Codes without a case, and PLAYING, give the stop text; CONNECTTING gives an empty
		 * string.
		 */
		public static String GetDescription(Context con,int state){
			String des=con.getString(R.string.stop);
			switch (state){				
		       case -9:
		    	   des=con.getString(R.string.net_error);
		    	   break;
		       case -10:
		    	   des=con.getString(R.string.no_data);
		    	   break;
		       case -11:
		    	   des=con.getString(R.string.exception_error);
		    	   break;
		       case -12:
		    	   des=con.getString(R.string.unsupport_device);
		    	   break;
		       case -13:
		    	   des=con.getString(R.string.max_channel);
		    	   break;	 			
		       case READY:
		    	   des=con.getString(R.string.ready);
		    	   break;
		       case CONNECTTING:
		    	   des="";
		    	   break;			    	   			    	   
		       case PLAYING:
		    	   des=con.getString(R.string.stop);
		    	   break;				    	    
		       case CONNECTTING_FAIL:
		    	   des=con.getString(R.string.connect_fail);
		    	   break;
			}
			return des;
		}
		
		public void setScreenScale(boolean isScreenScale){
			canvas[index].setScreenScale(isScreenScale);
		}

		/**
		 * Toggles audio on the selected tile and turns it off on every other tile, so this method
		 * leaves at most one tile with audio.
		 */
		public void setAudio() {
			for(int i=0;i<canvas.length;i++){
				if (index != i){
					canvas[i].setIsAudio(false);
				}else{
					if(canvas[i].IsAudio()){
							canvas[i].setIsAudio(false);
					}else{
							canvas[i].setIsAudio(true);
					}
				}
			}
		}
		
		public boolean IsAudio(){
			return canvas[index].IsAudio();
		}
		
		/**
		 * Reads the player's voice-pause state; an unprepared tile reports false.
		 */
		public boolean getAudio() {
			boolean isOpend = false;
			if(canvas[index].isPrepared()){
				isOpend = !canvas[index].player.GetIsVoicePause();
			}
				return isOpend;
			}

		/**
		 * Same exclusive toggle as setAudio, applied to talk.
		 */
		public void setPPT() {
			for(int i=0;i<canvas.length;i++){
				if (index != i){
					canvas[i].setPPT(false);
				}else{
					if(canvas[i].IsPPt()){
						canvas[i].setPPT(false);
					}else{
						canvas[i].setPPT(true);
					}
				}
			}
		}

	public boolean isPPT(){
		return canvas[index].IsPPt();
	}

		public boolean isPrepared(){
			return canvas[index].isPrepared();
		}

		/**
		 * Returns null unless the selected tile is prepared and playing.
		 */
		public int[] getPlayRate() {
	       int[] playRate=null;
				if(canvas[index].isPrepared()&&canvas[index].isPlayed()){
					playRate=canvas[index].getPlayRate();
				}
			return playRate;
		}
		
		public long getDataCount(){
		return canvas[index].getDatacount();
	}
		
		/**
		 * Builds the dialog once and reuses it, so later calls only replace the message; both
		 * buttons just dismiss it.
		 */
		public void showDialog(String messString){
			if (dialog==null)
				dialog=new MyDialog
				.Builder(con)
				.setMessage(messString)
				.setPositiveButton(
						R.string.positive,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
			dialog.setMessage(messString);
			if (!dialog.isShowing())
				dialog.show();
		}
		
		/**
		 * Returns -1 when the selected slot has no canvas.
		 */
		public int CameraSwitchChannel(){
			if (canvas[index]!=null)
				return canvas[index].CameraSwitchChannel();
			else
				return -1;
		}

	/**
	 * Falls back to 1 when the selected slot has no canvas.
	 */
	public int getStreamType(){
		int ret =1;
		if (canvas[index]!=null)
			ret = canvas[index].getStreamType();
		return ret;
	}

	public void setMediaStreamType(){
		if (canvas[index]!=null)
			canvas[index].setMediaStreamType();
	}
		
	class ViewOnPageListener implements OnPageChangeListener {
			public void onPageScrollStateChanged(int state) {
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			/**
			 * Mirrors resume for the new page: it starts its prepared tiles unless the user
			 * stopped them, stops playing tiles elsewhere, selects the page's first slot and
			 * updates the indicator.
			 */
			public void onPageSelected(int position) {
					currentPage = position;
				for (int i=0;i<canvas.length;i++){
					if (i>= currentPage * onePageNums&&
							i < currentPage * onePageNums + onePageNums){
						if (i<total&&!canvas[i].isPlayed()&&canvas[i].isPrepared()&&!canvas[i].tempbCleanLastView){
							canvas[i].iPlayFlowState=CONNECTTING;
							canvas[i].Play();
						}
					}
					else
					{
						if (canvas[i].isPlayed())
							try {
								canvas[i].SetbCleanLastView(false);
								canvas[i].Stop();
							} catch (Exception e) {
								e.printStackTrace();
							}
					}
					
				}
				selectCanvas(currentPage * onePageNums);
				if (pageIndicatorView!=null)
					pageIndicatorView.setData(currentPage, pageNums);
			}
		}

		/**
		 * Posted by reconnet; it reconnects only a prepared canvas and resets the flow state and
		 * timer, so the next retry waits its full delay.
		 */
		class PlayRunnble implements Runnable{
			int index;
			public PlayRunnble(int i)
			{
				index=i;
			}

			public void run() {
				Reconnect(index);
			}

			public synchronized void Reconnect(int index)
			{
				if (canvas[index].isPrepared())
				{
					canvas[index].iPlayFlowState = CONNECTTING;
					canvas[index].reconnectTime = System.currentTimeMillis();
					canvas[index].Reconnect();
				}
			}
		}
		
		class ReconnectRun implements Runnable{
			int index;
			public ReconnectRun(int index)
			{
				this.index = index;
			}

			@Override
			public void run() {
				
			}
		}
	
}
