/*
 * Expandable list adapter for picking groups and their users, in single (radio) or multiple
 * (checkbox) mode. Check state is stored on the model objects themselves: a flag equal to
 * SEL_ROLE_TYPE means checked, and SEL_DEP_TYPE means unchecked. Clicking a group icon sets every
 * child to match through changeChildValueByGroup. Clicking a child flips it (in single mode after
 * clearing everything) and recomputes its group through changeGroupValueByChild. Each click then
 * redraws the list and calls notifyFragmentGetSelName, so a CommonSelectDepFragment or
 * CommonSelectRoleFragment can gather the chosen names again.
 */
package com.bravania.android.activity.common.select;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.model.SelGroupModel;
import com.bravania.android.model.User;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class CommonSelExpandAdapter extends BaseExpandableListAdapter {
    
    Context context;
    Fragment fragment;
    List<SelGroupModel> groupModels = new ArrayList<SelGroupModel>();
    /**
     * In single mode the group check icon is hidden, and a child click first clears every other
     * flag.
     */
    boolean isSigSel;

    /**
     * Used as check-state values on groups and users: this one means checked, SEL_DEP_TYPE means
     * unchecked.
     */
    public static final int SEL_ROLE_TYPE = 11;
    public static final int SEL_DEP_TYPE = 12;
    
    int type;
    
    LayoutInflater inflater;
    
    ImageLoader imageLoader;
    DisplayImageOptions displayImageOptions;
    
    public CommonSelExpandAdapter(Context context, List<SelGroupModel> groupModels, int type, 
            Fragment fragment, boolean isSigSel) {
        this.context = context;
        this.groupModels = groupModels;
        this.type = type;
        this.fragment = fragment;
        this.isSigSel = isSigSel;
        
        inflater = LayoutInflater.from(context);
        
        imageLoader = ImageLoader.getInstance();
        displayImageOptions = BaseApplication.getUserCircularHeaderDisplayOptions();
    }

    /**
     * Sets every group and every child to unchecked without redrawing; the child click handler
     * calls it and then notifies itself.
     */
    public void initAllUnChecked() {
    	for (SelGroupModel groupItem : groupModels) {
			groupItem.setSelectedFlag(SEL_DEP_TYPE);
			for (User childItem : groupItem.getChildDatas()) {
			    childItem.setSelectedFlag(SEL_DEP_TYPE);
			}
		}
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupModels.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupModels.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.common_select_groupitem, null);
            groupViewHolder = new GroupViewHolder();
            convertView.setTag(groupViewHolder);
            groupViewHolder.imgExpand = (ImageView) convertView.findViewById(R.id.imgExpand);
            groupViewHolder.imgGroupCheck = (ImageView) convertView.findViewById(R.id.imgGroupCheck);
            groupViewHolder.tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        SelGroupModel selGroupModel = groupModels.get(groupPosition);
        
        //设置展开标志
        if (isExpanded) {
            groupViewHolder.imgExpand.setImageResource(R.drawable.ic_expanded);
        } else {
            groupViewHolder.imgExpand.setImageResource(R.drawable.ic_unexpanded);
        }
        //设置组选中标识
        if (selGroupModel.getSelectedFlag() == SEL_ROLE_TYPE) {
        	if (isSigSel) {
                groupViewHolder.imgGroupCheck.setImageResource(R.drawable.ic_radio_checked);
            } else {
                groupViewHolder.imgGroupCheck.setImageResource(R.drawable.ic_checkbox_checked);
            }
		} else {
		    if (isSigSel) {
		        groupViewHolder.imgGroupCheck.setImageResource(R.drawable.ic_radio_uncheck);
		    } else {
		        groupViewHolder.imgGroupCheck.setImageResource(R.drawable.ic_checkbox_uncheck);
		    }
		}
        groupViewHolder.tvGroupName.setText(selGroupModel.getGroupName());
        
        // Hidden entirely in single mode. In multiple mode a group with no children gets
        // INVISIBLE, which keeps the icon's space in the row but shows nothing to click.
        if (isSigSel) {
            groupViewHolder.imgGroupCheck.setVisibility(View.GONE);
        } else {
            if (selGroupModel.getChildDatas() == null || selGroupModel.getChildDatas().size() == 0) {
                groupViewHolder.imgGroupCheck.setVisibility(View.INVISIBLE);
            } else {
                groupViewHolder.imgGroupCheck.setVisibility(View.VISIBLE);
            }
        }

        // A new listener is set on each bind and replaces the old one. It reads the group again at
        // click time by the captured position.
        groupViewHolder.imgGroupCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SelGroupModel selGroupModel = groupModels.get(groupPosition);
                // Toggles 11 to 12 with all children cleared, or 12 to 11 with all children
                // checked; any other flag changes nothing, yet the list still redraws and the
                // fragment is still told.
                if (selGroupModel.getSelectedFlag() == SEL_ROLE_TYPE) {
                    selGroupModel.setSelectedFlag(SEL_DEP_TYPE);
                    changeChildValueByGroup(groupPosition, false);
                } else if (selGroupModel.getSelectedFlag() == SEL_DEP_TYPE) {
                    selGroupModel.setSelectedFlag(SEL_ROLE_TYPE);
                    changeChildValueByGroup(groupPosition, true);
                }
                
                notifyDataSetChanged();
                notifyFragmentGetSelName();
            }
        });

        return convertView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupModels.get(groupPosition).getChildDatas().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes every group has a non-null child list; the same holds for getChild and both
        // click handlers.
        return groupModels.get(groupPosition).getChildDatas().size();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder = null;
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.common_select_childitem, null);
            convertView.setTag(childViewHolder);
            childViewHolder.imgHeader = (RoundedImageView) convertView.findViewById(R.id.imgHeader);
            childViewHolder.imgChildCheck = (ImageView) convertView.findViewById(R.id.imgChildCheck);
            childViewHolder.tvLastName = (TextView) convertView.findViewById(R.id.tvLastName);
            childViewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
        } else {
            childViewHolder = (ChildViewHolder)convertView.getTag();
        }
        
        User user =  (User) groupModels.get(groupPosition).getChildDatas().get(childPosition);
        if (user != null) {
        	String nickName = user.getNickname();
        	childViewHolder.tvUserName.setText(nickName);
        	// The badge is the upper-cased last character of the nickname without spaces, for
        	// example "de Wu" gives "U". A blank nickname leaves the reused badge text as it was.
        	if (nickName.replace(" ", "").length() > 0) {
        	    nickName = nickName.replace(" ", "");
        		childViewHolder.tvLastName.setText(nickName.substring(nickName.length() - 1).toUpperCase());
			}
		}
        
        CommonViewUtil.handlerUserCircularImage(user, childViewHolder.imgHeader, childViewHolder.tvLastName);
        
        // Same rule as for groups: only SEL_ROLE_TYPE draws the checked icon.
        if (user.getSelectedFlag() == SEL_ROLE_TYPE) {
        	if (isSigSel) {
        	    childViewHolder.imgChildCheck.setImageResource(R.drawable.ic_radio_checked);
            } else {
                childViewHolder.imgChildCheck.setImageResource(R.drawable.ic_checkbox_checked);
            }
		} else {
	        if (isSigSel) {
                childViewHolder.imgChildCheck.setImageResource(R.drawable.ic_radio_uncheck);
            } else {
                childViewHolder.imgChildCheck.setImageResource(R.drawable.ic_checkbox_uncheck);
            }
		}
        
        childViewHolder.imgChildCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	// Because everything is cleared first, the child's flag then reads SEL_DEP_TYPE
            	// and flips to checked. In single mode a click therefore always ends with exactly
            	// this child checked, even if it was checked before.
            	if (isSigSel) {
            		initAllUnChecked();
            	}
            	User child = (User) groupModels.get(groupPosition).getChildDatas().get(childPosition);
                if (child.getSelectedFlag() == SEL_DEP_TYPE) {
                    child.setSelectedFlag(SEL_ROLE_TYPE);
                } else if (child.getSelectedFlag() == SEL_ROLE_TYPE) {
                    child.setSelectedFlag(SEL_DEP_TYPE);
                }
                LogUtil.d("selectdebug", "===childHolder.imgCheckChild.setOnClickListener====" + child.getSelectedFlag());
                // Keeps the group's flag in step with its children after the toggle.
                changeGroupValueByChild(groupPosition);
                
                notifyDataSetChanged();
                notifyFragmentGetSelName();
            }
        });

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
    
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        LogUtil.d("selectdebug", "==notifyDataSetChanged====");
    }
    
    /**
     * Only a fragment of one of the two named types gets getSelName called; a null or other
     * fragment gets nothing.
     */
    public void notifyFragmentGetSelName() {
        //通知父FRAGMENT重新获取选中子项的名称
        if (fragment != null && fragment instanceof CommonSelectDepFragment) {
        	CommonSelectDepFragment commonSelectDepFragment = (CommonSelectDepFragment) fragment;
            if (commonSelectDepFragment != null) {
            	commonSelectDepFragment.getSelName();
            }
        } 
        
        if (fragment != null && fragment instanceof CommonSelectRoleFragment) {
        	CommonSelectRoleFragment selectRoleFragment = (CommonSelectRoleFragment) fragment;
            if (selectRoleFragment != null) {
            	selectRoleFragment.getSelName();
            }
        } 
    }
    
    /**
     * 子项选变后，改变父的标识
     * @param groupPosition
     */
    public void changeGroupValueByChild(int groupPosition) {
        // Counts checked and unchecked children and then sets the group's flag. The group is
        // checked only when every child is checked; it is unchecked when none or only some are.
        // For example, with 3 children and 2 checked, 2 < 3 gives unchecked. With no children, the
        // first test sets checked and the second overrides it to unchecked. If no child has either
        // flag value and the list is not empty, the group is left unchanged.
        int childsize = groupModels.get(groupPosition).getChildDatas().size();
        
        int select_count = 0;
        int count = 0;
        for (int j = 0; j < childsize; j++) {
            int childFlag = groupModels.get(groupPosition).getChildDatas().get(j).getSelectedFlag();
            if (childFlag == SEL_ROLE_TYPE) {
                select_count ++;
            } else if (childFlag == SEL_DEP_TYPE) {
                count++;
            }
        }

        if (select_count == childsize) {//组所有子项都被选定
            groupModels.get(groupPosition).setSelectedFlag(SEL_ROLE_TYPE);
        }
        
        if (count == childsize) {//组所有子项都未选定
            groupModels.get(groupPosition).setSelectedFlag(SEL_DEP_TYPE);
        }
        
        if (select_count < childsize && select_count > 0) {//组中部分选定
            groupModels.get(groupPosition).setSelectedFlag(SEL_DEP_TYPE);
        }
    }
    
    /**
     * 组选中按钮点击后，改变子项选中标识
     * @param groupPosition
     * @param isChecked
     */
    private void changeChildValueByGroup(int groupPosition, boolean isChecked) {
        // Every child is overwritten whatever its previous flag was.
        List<User> childData = groupModels.get(groupPosition).getChildDatas();
        for (User child : childData) {
            if (isChecked) {
                child.setSelectedFlag(SEL_ROLE_TYPE);
            } else {
                child.setSelectedFlag(SEL_DEP_TYPE);
            }
        }
        LogUtil.d("selectdebug", "======");
    }
    
    class GroupViewHolder {
        TextView tvGroupName;
        ImageView imgGroupCheck;
        ImageView imgExpand;
    }
    
    class ChildViewHolder {
        RoundedImageView imgHeader;
        ImageView imgChildCheck;
        TextView tvLastName;
        TextView tvUserName;
    }

}
