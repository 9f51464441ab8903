/*
 * Lists Word documents on external storage so the user can tick several and get them back through
 * getSelectDocModels. A pull-down refresh picks the source by platform level: below API 11 it
 * walks the storage directory tree, otherwise it queries the MediaStore files table. Either scan
 * runs on its own thread and posts its list to the handler. The handler replaces docModels, ends
 * the refresh, redraws the adapter and resets its selection map. Item taps only flip the selection
 * flag the adapter keeps for each position.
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

public class WordFragment extends BaseFragment {

	private static final int LOADDATA_MSGWHAT = 1;

	/**
	 * Passed to the adapter and refilled in place by the handler rather than reassigned.
	 */
	List<DocModel> docModels = new ArrayList<DocModel>();

	ListView lvDatas;
	View emptyView;
	PullToRefreshListView pullToRefreshListView;

	LocalDocListAdapter adapter;
	Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = this.getActivity();
		View view = inflater.inflate(R.layout.common_fragment, null);
		initViews(view);
		setListener();
		startDoPullRefreshing(pullToRefreshListView);
		return view;
	}

	private void initViews(View view) {
		emptyView = view.findViewById(R.id.fragmentEmptyView);
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				false);
		adapter = new LocalDocListAdapter(context, docModels, 2);
		lvDatas.setAdapter(adapter);
	}

	private void setListener() {
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// MediaStore.Files, which the query path needs, first appears in API 11,
						// so older devices fall back to the recursive file walk.
						if (SysUtil.getAndroidSDKInt() < 11) {
							
							readAllSdCardDocByList();
						} else {
							readAllDocByContentProvider();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});

		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Flips the adapter's flag for the tapped row; the selection state lives in the
				// adapter, not in this fragment.
				boolean isSelect = adapter.getSelectedMap().get(
						position);
				if (isSelect){
					adapter.putPosSelected(position, false);
				}else{
					adapter.putPosSelected(position, true);
				}
			}
		});

	}

	// 获取文档
	@SuppressLint("NewApi")
	private void readAllDocByContentProvider() {

		new Thread() {
			@Override
			public void run() {
				List<DocModel> results = new ArrayList<DocModel>();
				String volumeName = "external";
				Uri uri = MediaStore.Files.getContentUri(volumeName);

				String sortOrder = "mime_type asc, title asc";
				String[] columns = { "_id", // 0
						"title", // 1
						"_data", // 2
						"_size", // 3
						"date_modified" // 4
				};

				// The selection from buildWordSelection narrows rows inside the provider; each
				// path is checked again with checkIsDoc below before it is kept.
				Cursor cursor = context.getContentResolver().query(uri,
						columns, DocBuildSelectionUtil.buildWordSelection(),
						null, sortOrder);
				if (cursor != null) {

					while (cursor.moveToNext()) {
						String title = cursor.getString(cursor
								.getColumnIndex("title"));
						String name = cursor.getString(cursor
								.getColumnIndex("_data"));

						LogUtil.d("jife", "title " + title + "  name  :" + name);

						String id = cursor.getString(cursor
								.getColumnIndex("_id"));
						String size = cursor.getString(cursor
								.getColumnIndex("_size"));
						// date_modified is in seconds while File.lastModified, used by the older
						// path, is in milliseconds; multiplying by 1000 puts both on one scale,
						// e.g. 1700000000 becomes 1700000000000.
						String dateModified = (cursor.getLong(cursor
								.getColumnIndex("date_modified")) * 1000L) + "";

						if (DocBuildSelectionUtil.checkIsDoc(name)) {
							DocModel docModel = new DocModel(id, name, size,
									dateModified, 2);
							results.add(docModel);
						}
					}
				}
				if (cursor != null) {
					cursor.close();
				}

				// Sent even when the cursor is null or empty, so the handler still ends the
				// refresh, with an empty list.
				Message msg = handler.obtainMessage();
				msg.what = LOADDATA_MSGWHAT;
				msg.obj = results;
				handler.sendMessage(msg);

			}
		}.start();
	}

	/**
	 * Returns a new list of the adapter's current selection, empty if the views were never
	 * created.
	 */
	public List<DocModel> getSelectDocModels() {
		List<DocModel> selDocModels = new ArrayList<DocModel>();
		if (adapter!=null) {
			selDocModels.addAll(adapter.getSelectDocModels());
		}
		return selDocModels;
	}
	
	/**
	 * Bound to the looper of the thread that builds the fragment, so list and adapter updates run
	 * there rather than on the scan threads.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == LOADDATA_MSGWHAT && msg.obj!=null) {
				docModels.clear();
				@SuppressWarnings("unchecked")
				List<DocModel> results = (List<DocModel>) msg.obj;
				docModels.addAll(results);
				notifyPullRefreshComplete(pullToRefreshListView);
				adapter.notifyDataSetChanged();
				// Selection is reset after every load because positions now point at different
				// documents.
				adapter.initSelectedMap();
			}
		}
	};
	
	/**
	 * Filled by the recursive walk on the worker thread and itself sent as the message payload;
	 * the handler copies it into docModels, and the next scan clears it first.
	 */
	List<DocModel> allDocTempList = new ArrayList<DocModel>();//SD卡上找到的所有文档信息

	private void readAllSdCardDocByList() {
		LogUtil.d("jife", "=readAllSdCardDocByList==");
		new Thread() {
			@Override
			public void run() {
				allDocTempList.clear();
				listSdCardDocFile(new File(Environment
						.getExternalStorageDirectory().toString()));
				
				Message msg = handler.obtainMessage();
				msg.what = LOADDATA_MSGWHAT;
				msg.obj = allDocTempList;
				handler.sendMessage(msg);
				
			};
		}.start();
	}

	public void listSdCardDocFile(File sdcard) {

		if (sdcard.isDirectory()) {

			File[] files = sdcard.listFiles();

			try {
				for (File f : files) {
					if (!f.isDirectory()) {
						if (DocBuildSelectionUtil.checkIsDoc(f.getName())) {
							Log.d("jife", "" + f.getName() + " lastmodify:"+ f.lastModified() + "size:" + f.length());
							// No MediaStore id exists on this path, so the constructor without an
							// id is used; lastModified is already in milliseconds.
							DocModel docModel = new DocModel(f.getAbsolutePath(),f.length() + "",f.lastModified() + "", 2);
							allDocTempList.add(docModel);

						}
					} else {
						// Depth-first descent; each call has its own try, so a failure inside one
						// folder ends only that folder's loop and the parent carries on.
						listSdCardDocFile(f);
					}
				}
			} catch (Exception e) {
				// listFiles returns null for an unreadable folder, which makes the loop throw; the
				// error is logged and the rest of this directory is skipped.
				Log.e("jife", "e" + e.getMessage());
			}
		}
	}
}
