/*
 * Shows a contract's attachment documents in a pull-to-refresh list, with an empty view when there
 * are none. The list either comes in through setDocumentModels or, when the host is
 * ContractDetailTabActivity, is read from that activity in onActivityCreated. notifyDataChanged
 * rebuilds the adapter only after initViews has created it, so a list set before the view exists
 * is just stored and is picked up by initViews.
 */
package com.bravania.android.activity.customer.contract;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bravania.android.BaseFragment;
import com.bravania.android.R;
import com.bravania.android.activity.file.FileListAdapter;
import com.bravania.android.model.file.DocumentModel;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ContractAttachmentFragment extends BaseFragment {

    /**
     * Starts as an empty list so the size check in notifyDataChanged has a list to check before
     * any documents are supplied.
     */
    List<DocumentModel> documentModels = new ArrayList<DocumentModel>();
    ListView lvDatas;
    FileListAdapter adapter;
    View emptyView;
    PullToRefreshListView pullToRefreshListView;

    public void setDocumentModels(List<DocumentModel> documentModels) {
        this.documentModels = documentModels;
        notifyDataChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_list_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (getActivity() instanceof ContractDetailTabActivity) {
            ContractDetailTabActivity detailActivity = (ContractDetailTabActivity) getActivity();
            // Replaces the list with the one held by the host activity, overriding anything passed
            // earlier through setDocumentModels.
            documentModels = detailActivity.getDocumentModels();
            notifyDataChanged();
        }

        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View view) {
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
        lvDatas = pullToRefreshListView.getRefreshableView();
        initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, false, false, true, true);
        lvDatas.setDividerHeight(0);
        emptyView = view.findViewById(R.id.commonListEmptyView);
        // The adapter is bound to whatever list is current when the view is built.
        adapter = new FileListAdapter(getActivity(), documentModels);
        lvDatas.setAdapter(adapter);
    }

    private void notifyDataChanged() {

        // A fresh adapter is built because setDocumentModels and onActivityCreated swap in a new
        // list reference. A null adapter means onCreateView has not run yet, so there is nothing
        // to rebind.
        if (adapter != null) {
            adapter = new FileListAdapter(getActivity(), documentModels);
            lvDatas.setAdapter(adapter);
        }

        // An empty list shows the empty view and a non-empty one hides it. Both branches skip the
        // view if it has not been found yet.
        if (documentModels.size() == 0) {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

}
