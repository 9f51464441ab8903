/*
 * Shows a dialog-styled screen of quick-add shortcuts with today's date, cached weather and a
 * randomly chosen signature line. onCreate reads the home-back flag, loads the shortcut list
 * through CommonUtil, binds the views, then fills date and weather. setPagerData splits the shared
 * funItemModels list into pages of eight, each a GridView in the ViewPager, rebuilding every page
 * each time it runs. Tapping a shortcut opens its add screen; tapping the background or the back
 * view closes the dialog with a roll-down animation.
 */
package com.bravania.android.activity.mainui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalravio.android.WeatherInfoConfig;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.adapter.MyPagerAdapter;
import com.bravania.android.model.FunItemModel;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.SharePreferenceUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.util.IntentUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class FastAddDialogActivity extends Activity {
	
	
	Context context;
	TextView tvDialogDay,tvDialogWeek,tvDialogDate;
	TextView tvDialogWeather,tvDialogTem,tvDialogSig;
	ImageView imgDialogWeather,imgDot1,imgDot2;
	ViewPager viewpagerLayout;
	
	View lyDiaglogBg,tvBack;
	
	public static final String ISNEEDSHOWHOMEBACK="isNeedShowHomeBack";
	/**
	 * Read once in onCreate and passed to CommonUtil.getFastAddFunItem whenever the shortcut list
	 * is loaded.
	 */
	boolean isNeedShowHomeBack=false;
	
	List<FunItemModel> funItemModels=new ArrayList<FunItemModel>();
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	       
	        context=this;
	        isNeedShowHomeBack=IntentUtil.getIntentBooleanByKey(getIntent(), ISNEEDSHOWHOMEBACK);
	       
	        setContentView(R.layout.work_fastadd_dialog);
	         
	        // Must run before initPopupView, which already builds pages from funItemModels; false
	        // is passed because the pager views are not found yet.
	        initFunItemModes(false);
	        initPopupView();
	        setDateInfo();
	        setWeatherInfo();
	        setPagerData();
	    }

	 @Override
	protected void onDestroy() {
	
		super.onDestroy();
		LogUtil.d("jife", "==onDestroy===");
	}

	/**
	 * With isNotifyPageAdapter true the pager is rebuilt as well, which needs initPopupView to
	 * have run first.
	 */
	public void initFunItemModes(boolean isNotifyPageAdapter){
		 funItemModels.clear();
		 funItemModels=CommonUtil.getFastAddFunItem(context,isNeedShowHomeBack);
			if(isNotifyPageAdapter)
				 setPagerData();
	 }
	 
	 /**
	  * One GridView per page, handed to MyPagerAdapter; cleared and refilled by every setPagerData
	  * call.
	  */
	 private List<View> mListViews = new ArrayList<View>(); 
	 
	 private void initPopupView(){
		 
		 lyDiaglogBg = findViewById(R.id.lyDiaglogBg);
		 lyDiaglogBg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	        tvDialogDay = (TextView)findViewById(R.id.tvDialogDay);
	        tvDialogWeek = (TextView)findViewById(R.id.tvDialogWeek);
	        tvDialogDate = (TextView)findViewById(R.id.tvDialogDate);

	        tvDialogWeather = (TextView)findViewById(R.id.tvDialogWeather);
	        tvDialogTem = (TextView)findViewById(R.id.tvDialogTem);
	        tvDialogSig = (TextView)findViewById(R.id.tvDialogSig);
	        imgDialogWeather = (ImageView)findViewById(R.id.imgDialogWeather);
	        imgDot1 = (ImageView)findViewById(R.id.imgDot1);
	        imgDot2 = (ImageView)findViewById(R.id.imgDot2);
	        
	        tvBack = findViewById(R.id.tvBack);
	        tvBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
	        
	        viewpagerLayout=(ViewPager)findViewById(R.id.viewpagerLayout);
	       viewpagerLayout.setOffscreenPageLimit(1);
	       
	       // Needs imgDot1, imgDot2 and viewpagerLayout to be found above, since setPagerData
	       // touches all three.
	       setPagerData();
	       setPageListener();
	       
	       
	       String[] arrays=context.getResources().getStringArray(R.array.sigurateAppArrays);
	       // Random.nextInt throws on a bound of zero, so the sigurateAppArrays resource must hold
	       // at least one entry.
	       int pos=new Random().nextInt(arrays.length);
	       tvDialogSig.setText(arrays[pos]);
	       
	 }
	 
	 private int pagesize=8;//每页显示8个
	 
	 /**
	  * Page count is a ceiling division: 17 items give 17/8 = 2 with remainder 1, so 3 pages; 16
	  * give exactly 2. With 8 or fewer items, even none, one page is made and the dots are hidden.
	  */
	 private void setPagerData(){
		
		 mListViews.clear();
		
		 int totalNum=funItemModels.size();
		 int viewSize;
		 if(totalNum<=pagesize){
			 viewSize=1;
			 imgDot1.setVisibility(View.GONE);
			 imgDot2.setVisibility(View.GONE);
			 
		 }else{
			 imgDot1.setVisibility(View.VISIBLE);
			 imgDot2.setVisibility(View.VISIBLE);
			 if(totalNum%pagesize==0)
				 viewSize=totalNum/pagesize;
			 else
				 viewSize=totalNum/pagesize+1;
		 }
			
		 for(int i=0;i<viewSize;i++){
			
			 final List<FunItemModel> curPageFunItemModels=new ArrayList<FunItemModel>();

			 int curMax;
			 // Each page takes indices from i*pagesize up to curMax; for 17 items that is 0–7 and
			 // 8–15, and the last page stops at totalNum, holding only index 16.
			 if(viewSize==1){
				 curMax=funItemModels.size();
			 }else{
				 if((i+1)==viewSize)
					 curMax=totalNum;
				 else
				     curMax=(i+1)*pagesize;
			 }
				
			  LogUtil.e("jife", "curMax:"+curMax);
			 
			 for(int j=i*pagesize;j<curMax;j++){
				 curPageFunItemModels.add(funItemModels.get(j));
			 } 
			 LogUtil.e("jife", "curPageFunItemModels.size:"+curPageFunItemModels.size());
			GridView gridView=CommonViewUtil.getGridView(context, curPageFunItemModels);
			// The listener closes over this page's own sublist, so the grid position indexes into
			// it rather than into the full list.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					NavigationUtil.gotoFastAddActivity(context,
							curPageFunItemModels.get(position), true);
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				}
			});
			 mListViews.add(gridView);
		 }
		 
		 viewpagerLayout.setAdapter(new MyPagerAdapter(mListViews));
	 }
	 
	 private void setPageListener(){
		 // Only two dots exist: page 0 highlights the first and every later page the second, so
		 // with three pages both pages 1 and 2 light the second dot.
		 viewpagerLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					if(position==0){
						imgDot1.setImageResource(R.drawable.dot_yellow_sel);
						imgDot2.setImageResource(R.drawable.dot_yellow_nor);
					}else{
						imgDot1.setImageResource(R.drawable.dot_yellow_nor);
						imgDot2.setImageResource(R.drawable.dot_yellow_sel);
					}
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			});
	 }
	 
	 /**
	  * All three fields come from one Date, formatted in the default locale and time zone, so day,
	  * weekday and year-month agree.
	  */
	 private void setDateInfo(){
		
		 	Date curDate=new Date();
	        tvDialogDay.setText(DateTimeUtil.formatDateTimeByDate(new SimpleDateFormat("dd"), curDate));
	        tvDialogWeek.setText(DateTimeUtil.formatDateTimeByDate(new SimpleDateFormat("EEEE"), curDate));
	        tvDialogDate.setText(DateTimeUtil.formatDateTimeByDate(new SimpleDateFormat("yyyy-MM"), curDate));
	 }
	 private void setWeatherInfo(){
		 
		 tvDialogWeather.setText(SharePreferenceUtil.getStringDataByKey(context,"weather_info" , ""));
		 tvDialogTem.setText(SharePreferenceUtil.getStringDataByKey(context, "weather_temp"	, ""));
		 
		// With nothing cached the URL is empty and the icon is left as the layout sets it.
		String dayPicUrl=SharePreferenceUtil.getStringDataByKey(context, "weather_iconurl", "");
			
		 if(!TextUtils.isEmpty(dayPicUrl)){
			// The icon name is the text between the last slash and the last dot, so a/b/sun.png
			// gives sun; a URL with no dot after its last slash sets no icon.
			int last=dayPicUrl.lastIndexOf("/");
			int end=dayPicUrl.lastIndexOf(".");
			
			if(last!=-1&&end>last){
				String weatherIconName=dayPicUrl.substring(last+1, end);
				int resId=WeatherInfoConfig.getImgResuorIdByKey(weatherIconName);
				// -1 means no bundled drawable matches that name, so the image is loaded from the
				// URL instead.
				if(resId!=-1)
					imgDialogWeather.setImageResource(resId);
				else
					ImageLoader.getInstance().displayImage(dayPicUrl, imgDialogWeather,BaseApplication.getDefaultDisplayOptions());
				 LogUtil.d("jife", "===name:===="+weatherIconName);
			}
			
		}
	 }
	 
	 @Override
	public void onBackPressed() {
		
		finish();
		
		// Called after finish so the roll-down exit animation applies to this close; 0 gives the
		// screen underneath no enter animation.
		overridePendingTransition(0,R.anim.roll_down);
		super.onBackPressed();
	}
}
