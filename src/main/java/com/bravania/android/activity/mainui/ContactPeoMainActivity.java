/*
 * Hosts the contact view as a screen: it inflates the layout, starts the view's first load, sets
 * the add button's visibility, and wires an optional back button to onBackPressed.
 */
package com.bravania.android.activity.mainui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;

public class ContactPeoMainActivity extends BaseActivity{
	ContactMainView contactMainView;
	ImageButton imgBtnBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactpeo_main);
		contactMainView = (ContactMainView) findViewById(R.id.contactMainView);
		imgBtnBack = (ImageButton)contactMainView.findViewById(R.id.imgBtnBack);
		contactMainView.startLoadData();
		contactMainView.setFunLayout();
		// The back button is looked up inside the contact view and may be missing from its layout.
		if(imgBtnBack!=null){
			imgBtnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { 
					onBackPressed();
				}
			});
		}
		
	}
}
