/*
 * Drives a photo grid whose last cell is an add button, plus an optional second list of chosen
 * documents shown by a DocSelectedListAdapter over docPhotoModels. The constructor registers photo
 * and document handlers on the hosting BaseActivity. These handlers append PhotoModels and refresh
 * the views when the activity delivers a camera shot, a gallery pick or a document selection.
 * Tapping a photo's delete icon removes it, and also records it in delePhotoModels when its path
 * is a remote URL. getPhotoModels and getDelePhotoModels merge this grid's lists with those of the
 * document adapter.
 */
package com.bravania.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.activity.common.select.doc.DocModel;
import com.bravania.android.activity.common.select.doc.DocSelectedListAdapter;
import com.bravania.android.model.PhotoModel;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.MyListView;
import com.oblatro.cusdialog.listener.ListItemOnItemClickListener;
import com.oblatro.cusdialog.model.ListFunItem;
import com.oblatro.cusdialog.util.CusDialogTools;

import java.util.ArrayList;
import java.util.List;

public class GridPhotoModelAdapter extends BaseAdapter {
	Context context;
	/**
	 * Set only when the context is a BaseActivity; while it is null, the add cell's actions do
	 * nothing.
	 */
	BaseActivity baseActivity;
	List<PhotoModel> photoModels;
	/**
	 * Documents chosen through the activity accumulate here, and this list is handed to
	 * docSelectedListAdapter for display.
	 */
	List<PhotoModel> docPhotoModels = new ArrayList<PhotoModel>();
	List<PhotoModel> delePhotoModels = new ArrayList<PhotoModel>();
	boolean delMode = false;
	boolean isNeedDoc = false;
	// 是否只能从拍照开始上传
	boolean isOnlyUploadFromCamera = false;

	int mCount = 0;

	View viewSpeartor;
	MyListView lvDocs;
	DocSelectedListAdapter docSelectedListAdapter;

	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions defaultOptions = BaseApplication
			.getDefaultDisplayOptions();

	public void setNeedDoc(boolean isNeedDoc) {
		this.isNeedDoc = isNeedDoc;
	}

	// 返回已经删除的图片集合
	public List<PhotoModel> getDelePhotoModels() {
		// The result is a fresh list holding this grid's removed photos first, then the document
		// adapter's removed items when that adapter exists.
		List<PhotoModel> delResults = new ArrayList<PhotoModel>();
		if (docSelectedListAdapter != null) {
			delResults.addAll(delePhotoModels);
			delResults.addAll(docSelectedListAdapter.getDelePhotoModels());
		} else {
			delResults.addAll(delePhotoModels);
		}
		return delResults;
	}

	public void clearAllDatas() {
		// photoModels is the list the caller passed in, so clearing it also empties the caller's
		// list.
		photoModels.clear();
		notifyDataSetChanged();
		docPhotoModels.clear();
		if (docSelectedListAdapter != null) {
			docSelectedListAdapter.notifyDataSetChanged();
		}
	}

	public List<PhotoModel> getPhotoModels() {

		List<PhotoModel> resultPhotoModels = new ArrayList<PhotoModel>();

		// Photos flagged as coming from the net are left out, so the result holds only new local
		// photos, followed by any document models.
		for (PhotoModel photoModel : photoModels) {
			if (!photoModel.isFromNet()) {
				resultPhotoModels.add(photoModel);
			}
		}
		if (docSelectedListAdapter != null) {
			resultPhotoModels.addAll(docSelectedListAdapter.getPhotoModels());
		}
		return resultPhotoModels;

	}

	public void setDelMode(boolean delMode) {
		this.delMode = delMode;

	}

	public boolean getDelMode() {
		return this.delMode;
	}

	public GridPhotoModelAdapter(Context context, List<PhotoModel> photoModels) {
		this(context, photoModels, false);
	}

	public GridPhotoModelAdapter(Context context,
			List<PhotoModel> photoModels, boolean isOnlyUploadFromCamera) {
		this(context, photoModels, isOnlyUploadFromCamera, null, null);
	}

	/**
	 * The document list is wired up only when a list view is passed; otherwise viewSpeartor is
	 * ignored, and selected documents are stored but never shown.
	 */
	public GridPhotoModelAdapter(Context context,
			List<PhotoModel> photoModels, boolean isOnlyUploadFromCamera,
			MyListView listView, View viewSpeartor) {
		super();
		this.context = context;
		this.photoModels = photoModels;
		this.isOnlyUploadFromCamera = isOnlyUploadFromCamera;
		if (listView != null) {
			this.viewSpeartor = viewSpeartor;
			this.lvDocs = listView;
			docSelectedListAdapter = new DocSelectedListAdapter(context,
					docPhotoModels, lvDocs, viewSpeartor);
			this.lvDocs.setAdapter(docSelectedListAdapter);
		}
		// Both handlers are registered only when the context is a BaseActivity, and each callback
		// writes into this adapter's lists.
		setiPhotoHanlder();
		setISelDocHandler();

	}

	public void setAddDocPhotoModels(List<PhotoModel> setDocPhotoModels) {

		docPhotoModels.addAll(setDocPhotoModels);
		if (lvDocs != null && docSelectedListAdapter != null) {
			// The separator and the document list are shown together whenever at least one
			// document is held, and hidden together when there are none.
			if (docPhotoModels.size() > 0) {
				viewSpeartor.setVisibility(View.VISIBLE);
				lvDocs.setVisibility(View.VISIBLE);
			} else {
				viewSpeartor.setVisibility(View.GONE);
				lvDocs.setVisibility(View.GONE);
			}
			docSelectedListAdapter.notifyDataSetChanged();
		}
	}

	public void removePostion(int position) {
		// Positions before the add cell index photoModels directly: removing position 1 from three
		// photos leaves two, and the add cell moves to position 2.
		photoModels.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The extra cell is the add button: 2 photos give a count of 3, with position 2 as the add
		// cell.
		return photoModels.size() + 1;

	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 设置文档选择处理
	 */
	private void setISelDocHandler() {
		if (context instanceof BaseActivity) {
			baseActivity = ((BaseActivity) context);
			baseActivity
					.setiDocSelHanlder(new BaseActivity.IDocSelHanlder() {

						@Override
						public void selDoc(List<DocModel> docModels) {
							LogUtil.d("jife", "===gridadapter==" + docModels.size());
							// Each selected document becomes a PhotoModel whose first argument
							// carries the document type and whose second carries its name, marked
							// as not from the net.
							for (DocModel docModel : docModels) {
								LogUtil.d("jife",
										"===docModel=getType ="
												+ docModel.getType());
								// 3：选择的文档
								docPhotoModels.add(new PhotoModel(docModel
										.getType(),docModel.getName(), false,
										3));
							}
							
							
							if (lvDocs != null && docSelectedListAdapter != null) {
								if (docPhotoModels.size() > 0) {
									viewSpeartor.setVisibility(View.VISIBLE);
									lvDocs.setVisibility(View.VISIBLE);
								} else {
									viewSpeartor.setVisibility(View.GONE);
									lvDocs.setVisibility(View.GONE);
								}
								
								docSelectedListAdapter.notifyDataSetChanged();
							}

						}
					});

		}

	}

	/**
	 * 设置拍照和选择相册处理
	 */
	private void setiPhotoHanlder() {
		if (context instanceof BaseActivity) {
			baseActivity = ((BaseActivity) context);
			baseActivity
					.setiPhotoHanlder(new BaseActivity.IPhotoHanlder() {

						@Override
						public void takePhoto(String photoPath) {
							LogUtil.d("jife", "=adapter setiPhotoHanlder=photoPath==" + photoPath);
							// 2：拍照
							photoModels.add(new PhotoModel(1, photoPath, false,
									2));

							// Adding a photo turns off delete mode; both this callback and
							// selPhoto append to the end of the list, just before the add cell.
							delMode = false;
							notifyDataSetChanged();

						}

						@Override
						public void selPhoto(String photoPath) {
							// 1：从相册选择
							photoModels.add(new PhotoModel(1, photoPath, false,
									1));
							delMode = false;
							notifyDataSetChanged();

						}
					});
		}

	}

	static class ViewHolder {
		ImageView imgPhoto;
		ImageView imgItemDel;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LogUtil.e("jife", "===gridphotomodeladapter==getView==" + position);
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridphoto_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);

			holder.imgPhoto = (ImageView) convertView
					.findViewById(R.id.imgPhoto);
			holder.imgItemDel = (ImageView) convertView
					.findViewById(R.id.imgItemDel);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every call binds the view to the given position, since recycled views may hold another
		// cell's content.
		// The last cell is the add button and never shows a delete icon.
		if (position == getCount() - 1) {
			holder.imgItemDel.setVisibility(View.GONE);
			// The icon signals camera-only mode; the click goes to showSelPhotoDialog, which
			// decides whether to ask the user first.
			if (isOnlyUploadFromCamera) {
				holder.imgPhoto
						.setImageResource(R.drawable.ic_action_gridcameraadd);
			} else {
				holder.imgPhoto
						.setImageResource(R.drawable.ic_action_gridadd);
			}
			holder.imgPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showSelPhotoDialog();
				}
			});
		} else {
			final PhotoModel currentPhotoModel = photoModels.get(position);
			// Photo cells drop the add cell's click listener, which a recycled view may still
			// carry.
			holder.imgPhoto.setOnClickListener(null);

			int fileType = currentPhotoModel.getFileType();
			LogUtil.d("jife", "fileType:" + fileType);
			String imageUri = currentPhotoModel.getPhotoPath();
			if(!imageUri.contains("http://") && !imageUri.contains("file://")) {
				imageUri = new StringBuffer().append("file://").append(imageUri).toString();
			}
			holder.imgPhoto.setTag(imageUri+position);
			LogUtil.d("jife", "====GridPhotoModelAdapter  adapter  imageUri===:"+imageUri);
			imageLoader.displayImage(imageUri,
					holder.imgPhoto, defaultOptions);
			holder.imgItemDel.setVisibility(View.VISIBLE);
			holder.imgItemDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (currentPhotoModel.getPhotoPath().contains(
							"http://")) {
						LogUtil.e("jife", "＝＝＝添加到删除的列表中＝＝＝＝");
						delePhotoModels.add(currentPhotoModel);
					}
					// Uses the position captured at bind time; removePostion's
					// notifyDataSetChanged rebinds every cell, so the captured positions match the
					// shortened list again.
					removePostion(position);

				}
			});
		}

		return convertView;
	}

	/**
	 * 显示选择拍照或者进入相册界面
	 */
	private void showSelPhotoDialog() {
		// Camera-only mode skips the dialog and goes straight to the camera.
		if (this.isOnlyUploadFromCamera) {
			if (baseActivity != null) {
				baseActivity.takePhoto();
			}
		} else {
			List<ListFunItem> funItems = new ArrayList<ListFunItem>();
			// 19944：拍照，19933：相册，19955：文档
			funItems.add(new ListFunItem(19944, 0, context
					.getString(R.string.sel_camera)));

			funItems.add(new ListFunItem(19933, 0, context
					.getString(R.string.sel_locpoto)));
			
			// The document choice is offered only after setNeedDoc(true) has been called.
			if (isNeedDoc) {
				funItems.add(new ListFunItem(19955, 0, "选择文档"));
			}

			CusDialogTools
					.createListStyleCustomDialog(context, funItems,
							R.style.CustomDialogOld,
							new ListItemOnItemClickListener() {

								@Override
								public void listViewOnItemOnclicListener(
										ListFunItem funItem, Dialog currDialog) {
									// The dialog is dismissed before acting, and each tag maps to
									// one BaseActivity call; nothing happens when baseActivity is
									// null.
									if (currDialog != null) {
										currDialog.dismiss();
									}

									if (funItem.getTag() == 19944) {
										if (baseActivity != null) {
											baseActivity.takePhoto();
										}

									} else if (funItem.getTag() == 19933) {
										if (baseActivity != null) {
											baseActivity.startSelPhoto();
										}
									} else if (funItem.getTag() == 19955) {
										if (baseActivity != null) {
											baseActivity.selDoc();
										}
									}
								}
							});

		}

	}
}
