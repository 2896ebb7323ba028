/*
 * Hosts five bottom tabs, indexed 0–4, each backed by a fragment placed in layout_main. A fragment
 * is created the first time its tab is chosen and is tagged tab1 to tab5. Every switch runs one
 * transaction in a fixed order: reset all tab styles, hide every known fragment, add or show the
 * chosen fragment, then commit. Back must be pressed twice to finish, and the flag that tracks
 * this is cleared in onResume.
 */
package com.zalsatra.vegetablefruitstore;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.Toast;

import com.zalsatra.vegetablefruitstore.fragment.CartFragment;
import com.zalsatra.vegetablefruitstore.fragment.ContactFragment;
import com.zalsatra.vegetablefruitstore.fragment.FruitFragment;
import com.zalsatra.vegetablefruitstore.fragment.MainFragment;
import com.zalsatra.vegetablefruitstore.fragment.PersonalFragment;

public class MainActivity extends FragmentActivity {
	private CheckedTextView btn_main;
	private CheckedTextView btn_main_fruit;
	private CheckedTextView btn_main_cart;
	private CheckedTextView btn_main_contact;
	private CheckedTextView btn_main_personal;
	private FragmentManager fManager;
	private MainFragment mainFragment;
	private FruitFragment fruitFragment;
	private CartFragment cartFragment;
	private ContactFragment contactFragment;
	private PersonalFragment personalFragment;
	/**
	 * Set by the first Back press and checked by the second; only onResume clears it.
	 */
	private boolean isClose;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_acticity);
		btn_main=(CheckedTextView) findViewById(R.id.btn_main);
		btn_main_fruit=(CheckedTextView) findViewById(R.id.btn_main_fruit);
		btn_main_cart=(CheckedTextView) findViewById(R.id.btn_main_cart);
		btn_main_contact=(CheckedTextView) findViewById(R.id.btn_main_contact);
		btn_main_personal=(CheckedTextView) findViewById(R.id.btn_main_personal);
		fManager = getSupportFragmentManager();
		// The screen always starts on the home tab, index 0.
		setChioceItem(0);
	}
	
	//按钮循环点击事件
	public void myClick(View view){
		switch (view.getId()) {
		case R.id.btn_main_fruit:
			// The fruit tab shows a notice and still switches to index 1.
			Toast.makeText(MainActivity.this, "功能筹备中，敬请期待！", 300).show();
			setChioceItem(1);
			break;
		case R.id.btn_main_cart:
			setChioceItem(2);
			break;
		case R.id.btn_main_contact:
			setChioceItem(3);
			break;
		case R.id.btn_main_personal:
			setChioceItem(4);
			break;
		case R.id.btn_main://这里为首页
			setChioceItem(0);
			break;
		}
	}
	
	/**
	 * clearChioce runs before the chosen tab is highlighted, and hideFragments runs before the add
	 * or show, so only one tab ends up checked and green and only one fragment is visible. An
	 * index outside 0–4 hides everything, checks nothing and still commits.
	 */
	public void setChioceItem(int index) {
		FragmentTransaction transaction = fManager.beginTransaction();
		clearChioce();
		hideFragments(transaction);
		switch (index) {
			case 0:
				btn_main.setTextColor(getResources().getColor(R.color.Green));
				btn_main.setChecked(true);
				// A null field means the fragment was neither created nor recovered by tag, so it
				// is added under its tag. Otherwise it is only shown, which keeps a second copy
				// from being stacked in layout_main.
				if (mainFragment == null) {
					mainFragment=new MainFragment();
					transaction.add(R.id.layout_main, mainFragment, "tab1");
				} else {
					transaction.show(mainFragment);
				}
				break;
			case 1:
				btn_main_fruit.setTextColor(getResources().getColor(R.color.Green));
				btn_main_fruit.setChecked(true);
				if (fruitFragment == null) {
					fruitFragment=new FruitFragment();
					transaction.add(R.id.layout_main, fruitFragment, "tab2");
				} else {
					transaction.show(fruitFragment);
				}
				break;
			case 2:
				btn_main_cart.setTextColor(getResources().getColor(R.color.Green));
				btn_main_cart.setChecked(true);
				if (cartFragment == null) {
					cartFragment=new CartFragment();
					transaction.add(R.id.layout_main, cartFragment, "tab3");
				} else {
					transaction.show(cartFragment);
				}
				break;
			case 3:
				btn_main_contact.setTextColor(getResources().getColor(R.color.Green));
				btn_main_contact.setChecked(true);
				if (contactFragment == null) {
					contactFragment=new ContactFragment();
					transaction.add(R.id.layout_main, contactFragment, "tab4");
				} else {
					transaction.show(contactFragment);
				}
				break;
			case 4:
				btn_main_personal.setTextColor(getResources().getColor(R.color.Green));
				btn_main_personal.setChecked(true);
				if (personalFragment == null) {
					personalFragment=new PersonalFragment();
					transaction.add(R.id.layout_main, personalFragment, "tab5");
				} else {
					transaction.show(personalFragment);
				}
				break;
		}
		transaction.commit();
	}
	
	/**
	 * A fragment that is already known is hidden. A null field is instead looked up by its tag in
	 * the FragmentManager, so a fragment the manager already holds is reused rather than re-added.
	 * A fragment recovered this way is not hidden in this same call; only later calls hide it.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (mainFragment != null) {
			transaction.hide(mainFragment);
		} else {
			mainFragment = (MainFragment)fManager.findFragmentByTag("tab1");
		}
		
		if (fruitFragment != null) {
			transaction.hide(fruitFragment);
		} else {
			fruitFragment = (FruitFragment)fManager.findFragmentByTag("tab2");
		}
		
		if (cartFragment != null) {
			transaction.hide(cartFragment);
		} else {
			cartFragment = (CartFragment)fManager.findFragmentByTag("tab3");
		}
		
		if (contactFragment != null) {
			transaction.hide(contactFragment);
		} else {
			contactFragment = (ContactFragment)fManager.findFragmentByTag("tab4");
		}
		
		if (personalFragment != null) {
			transaction.hide(personalFragment);
		} else {
			personalFragment = (PersonalFragment)fManager.findFragmentByTag("tab5");
		}
	}
	
	/**
	 * Resets all five tabs to black and unchecked, whichever one was active.
	 */
	public void clearChioce() {
		btn_main.setTextColor(getResources().getColor(R.color.Black));
		btn_main_fruit.setTextColor(getResources().getColor(R.color.Black));
		btn_main_cart.setTextColor(getResources().getColor(R.color.Black));
		btn_main_contact.setTextColor(getResources().getColor(R.color.Black));
		btn_main_personal.setTextColor(getResources().getColor(R.color.Black));
		
		btn_main.setChecked(false);
		btn_main_fruit.setChecked(false);
		btn_main_cart.setChecked(false);
		btn_main_contact.setChecked(false);
		btn_main_personal.setChecked(false);
	}
	//连按两次返回键才退出
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The first Back only shows a hint and sets isClose; the second finishes the activity.
			// Returning true stops the default Back handling in both cases. No timer clears the
			// flag, so a second press any time later still exits.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if(isClose){
					finish();
				}else{
					Toast.makeText(MainActivity.this, "在点击一次退出程序！", 300).show();
					isClose=!isClose;
				}
				return true;
			}
			
			return super.onKeyDown(keyCode, event);
		}
		
		@Override
		protected void onResume() {
			// Coming back from another screen means exiting takes two presses again.
			isClose=false;
			super.onResume();
		}
}
