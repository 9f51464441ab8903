/*
 * Lists spreadsheet files on external storage in a pull-to-refresh list and tracks which ones the
 * user ticks. onCreateView builds the views, attaches the listeners, then starts a refresh. A
 * pull-down runs a background thread that either queries the MediaStore files table or walks the
 * storage tree. The thread posts its list to the handler, which replaces docModels on the main
 * thread and resets the adapter's selection map. The host activity reads the ticked items through
 * getSelectDocModels.
 */
package com.bravania.android.activity.common.select.doc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravania.android.BaseFragment;
import com.bravania.android.R;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.SysUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExcelFragment extends BaseFragment{
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	LocalDocListAdapter adapter;
	/**
	 * The adapter holds this same list object, so it is only changed in place (clear and addAll)
	 * and never reassigned.
	 */
	List<DocModel> docModels=new ArrayList<DocModel>();
	Context context;
	private static final int LOADDATA_MSGWHAT = 1;
	View emptyView;
	
	/**
	 * Created with the fragment on the main thread, so handleMessage runs on the UI thread; the
	 * worker threads never touch docModels directly.
	 */
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (msg.what==LOADDATA_MSGWHAT) {
				if (msg.obj!=null) {
					// Replaces the whole list, so rows from an earlier load do not stay.
					docModels.clear();
					@SuppressWarnings("unchecked")
					List<DocModel> results=(List<DocModel>) msg.obj;
					docModels.addAll(results);					
					notifyPullRefreshComplete(pullToRefreshListView);
					adapter.notifyDataSetChanged();	
					// Runs after the contents change so the map again has one false entry per row.
					// This drops any ticks made before the refresh and keeps the unboxing in
					// getView and onItemClick from meeting a missing key.
					adapter.initSelectedMap();
				}
			}
		}
		
	};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context=getActivity();
		View view=inflater.inflate(R.layout.common_fragment, null);
		initViews(view);		
		setListener();
		startDoPullRefreshing(pullToRefreshListView);
		return view;
	}
	
	private void initViews(View view){
		emptyView=view.findViewById(R.id.fragmentEmptyView);
		pullToRefreshListView=(PullToRefreshListView)view.findViewById(R.id.pullToRefreshListView);
		lvDatas=pullToRefreshListView.getRefreshableView();		
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true, false);
		// 3 is the spreadsheet code in the adapter's scheme (2 word, 3 excel, 4 ppt), which picks
		// the icon and the preview opener.
		adapter=new LocalDocListAdapter(context, docModels,3);
		lvDatas.setAdapter(adapter);
	}
	private void setListener(){
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// MediaStore.Files exists only from API 11, so older devices fall back to scanning
				// the file system.
				if (SysUtil.getAndroidSDKInt()<11) {
					readAllSdCardExcelByList();
				}else {
					readAllExcelByContentProvider();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {					
				// The Boolean is unboxed, so the map must already hold this position;
				// initSelectedMap guarantees that after each load.
				boolean isSelect=adapter.getSelectedMap().get(position);
				if (isSelect) {
					adapter.putPosSelected(position, false);
				}else {
					adapter.putPosSelected(position, true);
				}
				
			}
		});		
	}
	
	@SuppressLint("NewApi")
	private void readAllExcelByContentProvider()
	{
		LogUtil.d("jife", "==readAllExcel==");
		new Thread(){

			@Override
			public void run() {				
				List<DocModel> results=new ArrayList<DocModel>();
				String volumeName="external";
				// The "external" volume URI covers files of every media type, and the selection
				// string narrows it to spreadsheet types.
				Uri uri= MediaStore.Files.getContentUri(volumeName);
				LogUtil.d("jife", "==selection==" + DocBuildSelectionUtil.buildExcelSelection().toString());
				// Rows come back grouped by MIME type, then by title.
				String sortOrder="mime_type asc, title asc";
				String columns[]={FileColumns._ID, FileColumns.DATA,FileColumns.SIZE,FileColumns.DATE_MODIFIED};
				Cursor cursor=context.getContentResolver().query(uri, columns, DocBuildSelectionUtil.buildExcelSelection(), null, sortOrder);
				if (cursor!=null) {
					while (cursor.moveToNext()) {
						String name=cursor.getString(cursor.getColumnIndex(FileColumns.DATA));
						LogUtil.d("jife", "  name  :"+name);
						String id=cursor.getString(cursor.getColumnIndex(FileColumns._ID));
						String size=cursor.getString(cursor.getColumnIndex(FileColumns.SIZE));
						// MediaStore stores DATE_MODIFIED in seconds; multiplying by 1000 gives
						// milliseconds, the same unit as File.lastModified in the scan path, which
						// is what the adapter parses into a Date.
						String dateModified=(cursor.getLong(cursor.getColumnIndex(FileColumns.DATE_MODIFIED))*1000L)+"";

						// The path is checked again by extension, so a row the selection let
						// through is still dropped unless it passes checkIsXls.
						if (DocBuildSelectionUtil.checkIsXls(name)) {
							DocModel docModel=new DocModel(id, name ,size,dateModified,3);
							results.add(docModel);
						}
					}
				}
				
				// If the query returns null, an empty list is still posted, so the handler clears
				// the old rows.
				if (cursor!=null) {
					cursor.close();
				}
				
				// Hands the results to the main thread; msg.obj carries a fresh list owned by this
				// run.
				Message msg=handler.obtainMessage();
				msg.what=LOADDATA_MSGWHAT;
				msg.obj=results;
				handler.sendMessage(msg);
			}
		}.start();			
	}
	/**
	 * 获取所选的DocModel对象集合
	 */
	public List<DocModel> getSelectDocModels(){
		// Returns a new list, empty when the view, and so the adapter, has not been created yet.
		List<DocModel> selDocModels=new ArrayList<DocModel>();
		List<DocModel> docModels=null;
		if (adapter!=null) {
			docModels=adapter.getSelectDocModels();
			selDocModels.addAll(docModels);			
		}		
		return selDocModels;
	}
	
	private void readAllSdCardExcelByList(){
		LogUtil.d("jife", "=readAllSdCardExcelByList==");
		new Thread(){
			
			public void run() {
				// The field list is reused on each scan and the same object is posted; the handler
				// copies its contents into docModels, so the rows do not share this list.
				allDocTempList.clear();
				listSdCardExcelFile(new File( Environment.getExternalStorageDirectory().toString() ) );
				Message msg=handler.obtainMessage();
				msg.what=LOADDATA_MSGWHAT;
				msg.obj=allDocTempList;
				handler.sendMessage(msg);
			};
		}.start();	 	
	}
	
	List<DocModel> allDocTempList=new ArrayList<DocModel>();
	 /**
	  * Depth-first recursion: files are checked by name with checkIsXls and directories are
	  * descended into. A null listFiles result or any other exception ends only the current
	  * directory, because each call has its own try. The 4-argument DocModel has no id; it gets
	  * the absolute path, size in bytes, last-modified time in milliseconds and type 3.
	  */
	 public  void listSdCardExcelFile(File sdcard) { 
			
			if (sdcard.isDirectory()) {
				File[] files=sdcard.listFiles();
				try {
					for (File f : files) {
						if (!f.isDirectory()) {
							if (DocBuildSelectionUtil.checkIsXls(f.getName())) {
								Log.d("jife",f.getName()+" lastmodify:"+f.lastModified()+"size:"+f.length());
								DocModel docModel=new DocModel(f.getAbsolutePath(), f.length()+"", f.lastModified()+"", 3);
								allDocTempList.add(docModel);
							}
							
						}else {
							listSdCardExcelFile(f);
						}
						
					}
				} catch (Exception e) {
					Log.e("jife", "e"+e.getMessage());
				}			
			}		
	    }

}
