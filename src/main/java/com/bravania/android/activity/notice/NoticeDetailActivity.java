/*
 * Shows one notice in a pull-to-refresh list whose header view carries the notice body, with its
 * comments as the rows. The first pull-down fetches the detail, with this activity as callback,
 * and a successful answer sets isHasLoadHeaderData and chains into comment page 1. After that,
 * pull-down reloads page 1 and pull-up appends the next page of 20. The sign button opens a
 * comment screen under request code 42, and an OK result reloads everything and hides the bottom
 * bar. When the current user is the sender, a delete button confirms, deletes, broadcasts and
 * finishes.
 */
package com.bravania.android.activity.notice;

import cn.zalravio.android.ActionCMDConstant;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.NoticeApi;

import com.bravania.android.AppManager;
import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.activity.mainui.MainActivity;
import com.bravania.android.adapter.CommentDataAdapter;
import com.bravania.android.adapter.CommonDocListAdapter;
import com.bravania.android.adapter.ImagesAdapter;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.Doc;
import com.bravania.android.model.Image;
import com.bravania.android.model.Notice;
import com.bravania.android.model.NoticeComment;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.NotificationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.BottomSubmitView;
import com.bravania.android.view.MyGridView;
import com.bravania.android.view.MyListView;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.util.IntentUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class NoticeDetailActivity  extends BaseActivity implements View.OnClickListener,ApiCallBack{

	/**
	 * Intent extra keys read by getIntentData.
	 */
	public static final String NOTICE_ID="NOTICE_ID";
	public static final String ISNEED_ADDCOMMENT="ISNEED_ADDCOMMENT";	
	public static final String IS_RROM_NOTIFY="IS_RROM_NOTIFY";
	public static final String ISCANDEL="ISCANDEL";
	
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	View headerView;
	/**
	 * Decides whether a pull-down fetches the notice detail or only reloads comments. It becomes
	 * true after the first successful detail response.
	 */
	boolean isHasLoadHeaderData=false;
	
	TextView tvNoticeTitle,tvNoticeType,tvPubliser,tvNoticeContent,tvPubDate;
	View lyPic,lyDoc;
	MyGridView gvPhotos;
	MyListView lvDocs;
    ImagesAdapter imagesAdapter;
	CommentDataAdapter commentDataAdapter;
	BottomSubmitView bottomSubmit;
	
	/**
	 * isCanDel starts from the intent and is recomputed in setDatailData whenever the notice has a
	 * sender. hasAddCommonet records a completed sign-off and decides in onBackPressed whether
	 * RESULT_OK is returned.
	 */
	boolean isFromNotify=false,isNeedAddComment,isCanDel,hasAddCommonet;
	String notice_id="";
	Notice notice;
	List<NoticeComment> comments=new ArrayList<NoticeComment>();
	List<Image> images=new ArrayList<Image>();
	/**
	 * currentPage is the next page to request and grows only after a successful page.
	 * totalPageCount comes from the response meta and stays 0 until then.
	 */
	int currentPage=1,totalPageCount=0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentLayout(R.layout.notice_detail);
    	initViews();
    	setListener();
    	// Runs after setListener, so the refresh listener is already registered when the first
    	// pull refresh starts.
    	getIntentData();
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB) 
    private void initViews(){
    	setTitle("公告详情");
    	setImgBtnLeftListenr(this);
    	hideImgBtnRight();
    	pullToRefreshListView=(PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
    	lvDatas=pullToRefreshListView.getRefreshableView();
    	initPullToRefreshListViewParam(pullToRefreshListView,lvDatas,true,true,true,true); 
    	
    	bottomSubmit=(BottomSubmitView) findViewById(R.id.bottomSubmit);
    	// Inflated without a parent and later handed to CommentDataAdapter together with the
    	// comment list.
    	headerView=LayoutInflater.from(this).inflate(R.layout.headerview_notice, null);
    	tvNoticeTitle=(TextView) headerView.findViewById(R.id.tvNoticeTitle);
    	tvNoticeType=(TextView) headerView.findViewById(R.id.tvNoticeType);
    	tvPubliser=(TextView) headerView.findViewById(R.id.tvPubliser);
    	tvNoticeContent=(TextView) headerView.findViewById(R.id.tvNoticeContent);
    	tvPubDate=(TextView) headerView.findViewById(R.id.tvPubDate);
    	lyPic=headerView.findViewById(R.id.lyPic);
    	lyDoc=headerView.findViewById(R.id.lyDoc);
    	gvPhotos=(MyGridView) headerView.findViewById(R.id.gvPhotos);
    	lvDocs=(MyListView) headerView.findViewById(R.id.lvDocs);
  	    tvNoticeContent.setAutoLinkMask(Linkify.ALL);

		// setTextIsSelectable needs API 11. This check is strictly greater, so level 11 itself
		// skips it.
		if (android.os.Build.VERSION.SDK_INT > 11) {
			tvNoticeContent.setTextIsSelectable(true);
		}
    }
    
    private void getIntentData(){
    	isFromNotify=getIntentBooleanByKey(IS_RROM_NOTIFY);
    	notice_id=getIntentStringByKey(NOTICE_ID);
    	isNeedAddComment=getIntentBooleanByKey(ISNEED_ADDCOMMENT);
    	isCanDel=getIntentBooleanByKey(ISCANDEL);
    	if(isFromNotify){
    		// The notify_type extra is used as the id of the notification to cancel.
    		int notifyType=IntentUtil.getIntentIntByKey(getIntent(), "notify_type");
    		NotificationUtil.cancelId(this, notifyType);
    		LogUtil.e("jife", "=notifyType="+notifyType);
    	}

    	// While offline nothing is requested until the user pulls manually.
    	if(isNetworkAvailable()){
    		startDoPullRefreshing(pullToRefreshListView);
    	}
    	
    	if(!isNeedAddComment){
    		bottomSubmit.setVisibility(View.GONE);
    	}
    
    	if(isCanDel){
    		setImgBtnRightResAndListenr(R.drawable.btn_delete, this);
    	}else{
    		hideImgBtnRight();
    	}
    	
    }
    
    private void setListener(){
    	pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The first pull loads the detail, which then requests comment page 1 itself.
				// Later pulls restart comments from page 1.
				if(!isHasLoadHeaderData){
					 getDetailData(notice_id);
				}else{
					 currentPage=1;
					 getNoticeCommentList();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				   // Example: with totalPageCount 3 and pages 1 to 3 loaded, currentPage is 4, so
				   // the list is marked finished and no request is made. Before any page has
				   // loaded, 1 > 0 also stops it.
				   if(currentPage>totalPageCount){
					   pullToRefreshListView.setHasMoreData(false);
				   }else{
					   getNoticeCommentList();
				   }
			}
		});
    	
    	bottomSubmit.setIconAndTextAndListener(R.drawable.ic_gray_ok, "签收", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
							// Same navigation as the rlBottom case in onClick, and request code 42
							// is what onActivityResult waits for.
							NavigationUtil.gotoCommonAddCommentActivity(NoticeDetailActivity.this, notice_id, "ok", 1, 0, 42);
							
			}
		});
    	
    }
    
    /**
     * The parameter hides the field. The answer arrives in this activity's onGetResult because
     * this is passed as the callback.
     */
    private void getDetailData(String notice_id){
    	if(!isNetworkAvailable()){
    		ToastUtil.showMessage(this, R.string.network_isavailable);
    		notifyPullRefreshComplete(pullToRefreshListView);
    	}else{
     		NoticeApi.getNoticeDetail(getToken(), getUid(), getGid(), notice_id, this);
    	}
    }
    
    private void getNoticeCommentList(){
    		if(!isNetworkAvailable()){
        		ToastUtil.showMessage(this, R.string.network_isavailable);
        		notifyPullRefreshComplete(pullToRefreshListView);
        	}else{
          	  NoticeApi.getNoticeCommentList(getToken(), getUid(), getGid(), notice_id, "", currentPage+"", "20",new ApiCallBack() {
  				
  				@Override
  				public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
  					// The refresh indicator is cleared before the status check, so it also stops
  					// on an error.
  					notifyPullRefreshComplete(pullToRefreshListView);
  					if(ErrorCodeUtil.checkStatusCode(statusCode, NoticeDetailActivity.this, response)){
  						BaseData<NoticeComment>  baseData=JSONHelper.getObjectBase(response, NoticeComment.class);
  						if(baseData!=null && baseData.getMeta()!=null){
  							totalPageCount=baseData.getMeta().getPage_count();
  						}
  						List<NoticeComment> results=new ArrayList<NoticeComment>();
  						if(baseData!=null && baseData.getList()!=null){
  							results=baseData.getList();
  						}
  						// Page 1 replaces the stored comments, and later pages are appended.
  						if(currentPage==1){
  							comments.clear();
  						}
  						comments.addAll(results);
  						// The adapter is null until setDatailData creates it.
  						if(commentDataAdapter!=null){
  							commentDataAdapter.notifyDataSetChanged();
  						}
  						// The page is advanced only after success, so a failed page is requested
  						// again on the next pull.
  						currentPage++;
  					}
  				}
  			});
        		
        	}
    }
    
    private void setDatailData(Notice notice){
    	if(notice.getSender()!=null){
    		// The delete button follows the sender's uid compared with the current user's. With no
    		// sender, the intent's setting stays.
    		if(notice.getSender().getUid().equals(getUid())){
    			isCanDel=true;
    		}else{
    			isCanDel=false;
    		}
    		if(isCanDel){
        		setImgBtnRightResAndListenr(R.drawable.btn_delete, this);
        	}else{
        		hideImgBtnRight();
        	}
    	}
    	
    	
    	tvNoticeTitle.setText(notice.getTitle());
     	tvNoticeType.setText(TypesUtil.getNoticeTypesByTypeStr(notice.getCategory()));
     	 if(notice.getSender()!=null){
    		 tvPubliser.setText(notice.getSender().getNickname());
    	 }
    	// The two leading full-width spaces indent the first line of the content.
    	tvNoticeContent.setText("　　"+notice.getContent());
    	tvPubDate.setText(DateTimeUtil.parseAndFormatDataStr(notice.getCreated_at()));
    	
    	 int commentSize=	comments!=null?comments.size():0;
    	 images.clear();
       if(notice.getImages()!=null){
	    	images.addAll(notice.getImages());
	    	imagesAdapter=new ImagesAdapter(this, images);
	    	gvPhotos.setAdapter(imagesAdapter);
       }
       List<Doc> docs=new ArrayList<Doc>();
       LogUtil.d("jife", "=== notice.getDocs() ==="+(notice.getDocs()!=null?notice.getDocs().size():0));
       if(notice.getDocs()!=null && notice.getDocs().size()>0){
    	   docs=notice.getDocs();
    	   lyDoc.setVisibility(View.VISIBLE);
    	    lvDocs.setAdapter(new CommonDocListAdapter(this, docs));
    	    lvDocs.setFocusable(false);
       }else{
    	   lyDoc.setVisibility(View.GONE);
       }
       
    	// lyPic is hidden when both lists are null or both are empty, and shown if either has an
    	// entry. For example, no images and one doc gives VISIBLE.
    	if(notice.getImages()==null && notice.getDocs()==null){
    		lyPic.setVisibility(View.GONE);
    	}else if((notice.getImages()!=null && notice.getImages().size()>0) || (notice.getDocs()!=null && notice.getDocs().size()>0)){
    		lyPic.setVisibility(View.VISIBLE);
    	}else{
    		lyPic.setVisibility(View.GONE);
    	}
    	
    	// The adapter is rebuilt on every detail load, with the header view passed in so it can
    	// show the notice above the comments.
    	commentDataAdapter=new CommentDataAdapter(this, comments, headerView);
    	lvDatas.setAdapter(commentDataAdapter);
    }
    
    private void deleteData(){
    	CommonDialog.showDialog(this, getString(R.string.freind_notifytip), getString(R.string.delTip), new CommonDialog.ICommonDialogListener() {
			
			@Override
			public void clickOk() {
			     showProgressDialog(R.string.deling);
			     NoticeApi.deleteNotice(getToken(), getUid(), getGid(), notice_id, new ApiCallBack() {
					
					@Override
					public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
	     				closeProgressDialog();
	    				if (ErrorCodeUtil.checkStatusCode(statusCode,NoticeDetailActivity.this,response)) {
	    					// The delete command is broadcast before the success toast and the
	    					// finish.
	    					sendCmdBroadCast(ActionCMDConstant.CMD_DEL_NOTICE_DATA, null);
	    					ToastUtil.showSucessToastView(NoticeDetailActivity.this, R.string.del_suc);
	    					setResult(Activity.RESULT_OK);
	    					finish();
	    				}
					}
				});
			}
			
			@Override
			public void clickCancel() {
			
			}
		},true);
    }
    
	@Override
	public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
		// On success the detail is bound, the page is reset to 1 and comments are fetched, and
		// that callback ends the refresh. On failure the refresh is ended here.
		if(ErrorCodeUtil.checkStatusCode(statusCode, this, response)){
			notice=JSONHelper.getObject(response, Notice.class);
			if(notice!=null){
			   setDatailData(notice);
			}
			// The to-do count reload is requested only when the screen was opened from a
			// notification.
			if(isFromNotify){
	    		sendCmdBroadCast(ActionCMDConstant.CMD_RELOAD_TODOCOUNT,null);
	    	}
			isHasLoadHeaderData=true;
			currentPage=1;
			getNoticeCommentList();
		}else{
			notifyPullRefreshComplete(pullToRefreshListView);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		   // Reloading the detail also reloads comments through onGetResult. The sign bar is
		   // hidden so the notice cannot be signed twice from this screen.
		   if(resultCode==Activity.RESULT_OK  && requestCode==42){
			   hasAddCommonet=true;
			   getDetailData(notice_id);
			   bottomSubmit.setVisibility(View.GONE);
		   }
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public void onBackPressed() {
		// When MainActivity is found in the stack, this screen only finishes, setting RESULT_OK
		// first if a sign-off was made. Otherwise it starts MainActivity and finishes without a
		// result or exit animation.
		if(AppManager.getAppManager().findActivity(MainActivity.class)){
			if(hasAddCommonet){
				setResult(Activity.RESULT_OK);
				finish();
				exitAnim();
			}else{
				finish();
				exitAnim();
			}
		}else{
			Intent  intent=new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBottom:
			NavigationUtil.gotoCommonAddCommentActivity(NoticeDetailActivity.this, notice_id, "ok", 1, 0, 42);
			break;
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.imgBtnRight:
			   deleteData();
			break;

		default:
			break;
		}
	}
    
}
