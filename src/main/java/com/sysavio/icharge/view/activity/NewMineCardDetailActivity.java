/*
 * Shows one account card's details as tabbed pages, with a title-bar right button whose icon and
 * action change per page. The card comes from the "card" extra, and its userType decides the page
 * set, order and titles. Type 4 gets six pages (balance, instructions, stations, charge, top-up,
 * bill) titled from mTitlegifs. Every other type gets five pages (balance, charge, top-up, refund,
 * bill) titled from mTitles. setListener supplies the date-button handlers, and setUseInstruction
 * passes usage text to the instructions page.
 */
package com.sysavio.icharge.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.terrace.QueryUserInfoListResponse;
import com.sysavio.icharge.utils.DensityUtils;
import com.sysavio.icharge.view.fragment.AvailableStationFragment;
import com.sysavio.icharge.view.fragment.InstructionsFragment;
import com.sysavio.icharge.view.fragment.Mine_AcconutFragment;
import com.sysavio.icharge.view.fragment.Mine_ChargeListFragment;
import com.sysavio.icharge.view.fragment.Mine_DepositListFargment;
import com.sysavio.icharge.view.fragment.Mine_RefundListFragment;
import com.sysavio.icharge.view.fragment.NewMine_BalanceFragment;

import java.util.ArrayList;

public class NewMineCardDetailActivity extends NewBaseActivity {
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private QueryUserInfoListResponse.UserCards userCards;
	/**
	 * Click handlers stored by setListener and reused by the page-change listener for the date
	 * icon. Both are null until set.
	 */
	private View.OnClickListener left,right;
	private InstructionsFragment instructionsFragment;
	/**
	 * Titles for the five pages used when userType is not 4, in mContents order.
	 */
	private String[] mTitles = {"余额详情" ,"充电记录", "充值记录", "退款记录","账单查询"};
	/**
	 * Titles for the six pages used when userType is 4, matching the reordered mContents.
	 */
	private String[] mTitlegifs = {"余额详情" ,"使用说明", "使用场站" ,"充电记录", "充值记录", "账单查询"};
	private ArrayList<Fragment> mContents = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_mine_card_detail);
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		super.initView();
		initTitle("账户详情");
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// A limit of 10 exceeds the six possible pages, so no page is destroyed once created.
		viewPager.setOffscreenPageLimit(10);
		LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
		linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.tab_line));
		linearLayout.setDividerPadding(DensityUtils.dp2px(this,15));
	}

	private void initDatas() {
		Bundle bundle =getIntent().getExtras();
		// The "card" extra decides the title, the right button and the page set built below.
		userCards =(QueryUserInfoListResponse.UserCards) getIntent().getExtras().getSerializable("card");
		if (userCards.userType==1){
			initRight(R.drawable.icon_change_password, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NewMineCardDetailActivity.this, CardPasswordActivity.class);
					intent.putExtra("card", userCards);
					startActivity(intent);
				}
			});
			initTitle("充电卡账户");
		}else {
			// For types other than 1, the right button gets the date icon with no listener and
			// starts hidden.
			initRight(R.drawable.acds_icon_date,null);
			showHideRight(View.GONE);
		}
		if (userCards.userType==2){
			initTitle("电子账户");
		}
		if (userCards.userType==4){
			if (null!=userCards.giftCardUser){
				initTitle(userCards.giftCardUser.giftCardTypeName);
			}else {
				initTitle("礼品卡");
			}
		}
		NewMine_BalanceFragment mine_empty_balanceFragment = new NewMine_BalanceFragment();
		// The balance, charge-record, refund and station pages get the activity's extras,
		// including the card. The other pages receive no arguments.
		mine_empty_balanceFragment.setArguments(bundle);
		Mine_DepositListFargment mine_depositListFargment = new Mine_DepositListFargment();
		Mine_ChargeListFragment mine_chargeListFragment = new Mine_ChargeListFragment();
		mine_chargeListFragment.setArguments(bundle);
		Mine_RefundListFragment mine_refundListFragment = new Mine_RefundListFragment();
		mine_refundListFragment.setArguments(bundle);
		Mine_AcconutFragment mine_acconutFragment = new Mine_AcconutFragment();
		mContents.add(mine_empty_balanceFragment);
		mContents.add(mine_chargeListFragment);
		mContents.add(mine_depositListFargment);
		mContents.add(mine_refundListFragment);
		mContents.add(mine_acconutFragment);

		// After inserting at 1 and 2, the list is balance, instructions, stations, charge, top-up,
		// refund, bill. remove(5) drops refund, leaving six pages that line up with mTitlegifs.
		if(userCards.userType==4){
			instructionsFragment = new InstructionsFragment();
			AvailableStationFragment availableStationFragment = new AvailableStationFragment();
			availableStationFragment.setArguments(bundle);
			mContents.add(1,instructionsFragment);
			mContents.add(2,availableStationFragment);
			mContents.remove(5);
		}
		
		FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mContents.size();
			}
			@Override
			public CharSequence getPageTitle(int position) {
				// Both title arrays are indexed by position, so their lengths must match the page
				// counts built above: 6 and 5.
				if(userCards.userType==4) {
					return mTitlegifs[position];
				}
				return mTitles[position];
			}
			@Override
			public Fragment getItem(int position) {
				return mContents.get(position);
			}
		};
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// What a position means depends on userType, so each case checks it. For types
				// other than 4, positions 3 and 4 leave the right button as it was.
				switch (position) {
					case 0:
						// Returning to the balance page restores the change-password button for
						// type 1 and hides the button otherwise.
						if (userCards.userType==1) {
							initRight(R.drawable.icon_change_password, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(NewMineCardDetailActivity.this, CardPasswordActivity.class);
									// Reads the card again from the intent extras instead of the
									// userCards field.
									intent.putExtra("card", (QueryUserInfoListResponse.UserCards) getIntent().getExtras().getSerializable("card"));
									startActivity(intent);
								}
							});
						}else {
							showHideRight(View.GONE);
						}
						break;
					case 1:
						if(userCards.userType==4) {
							showHideRight(View.GONE);
						}else {
							initRight(R.drawable.acds_icon_date, right);
						}
						break;
					case 2://使用场站 && 充值记录
						if(userCards.userType==4)
							showHideRight(View.GONE);
						else
							initRight(R.drawable.acds_icon_date, left);
						break;
					case 3://充电记录 && 退款记录
						if(userCards.userType==4)
							initRight(R.drawable.acds_icon_date, right);
						break;
					case 4://充值记录 && 账单查询
						if(userCards.userType==4)
							initRight(R.drawable.acds_icon_date, left);
						break;
					default:
							showHideRight(View.GONE);
						break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		tabLayout.setupWithViewPager(viewPager);
	}

	/**
	 * Position 0 stores the handler as left, and any other value stores it as right.
	 */
	public void setListener(View.OnClickListener onClick,int position) {
		if(position == 0){
			this.left = onClick;
		}else {
			this.right = onClick;
		}
	}

	/**
	 * Meant only for userType 4, since instructionsFragment is created only then and is null
	 * otherwise. The text is stored under "instruction" as new fragment arguments.
	 */
	public void setUseInstruction(String useInstruction){
		Bundle bundle = new Bundle();
		bundle.putString("instruction",useInstruction);
		instructionsFragment.setArguments(bundle);
	}
}
