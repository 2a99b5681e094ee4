/*
 * Keeps an invite list in contactList, where each row is a map with the keys "user", "contact" and
 * "checked". The list always ends with an "add contact" row, and tapping that row opens a faded-in
 * menu. Contacts come from the launching intent, from onNewIntent, or from ContactListActivity's
 * result, and all three go through updateContactList. The send button collects the checked
 * contacts, records them in recipients and calls sendMailInvitation. MyHandler then closes the
 * progress dialog and, on status 907, opens MailColleagueSuccessActivity.
 */
package com.alibaba.icbu.app.seller.activity.mail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.AliHandlerMessageIDs;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.contact.ContactListActivity;
import com.alibaba.icbu.app.seller.api.RemoteApiClient;
import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.util.MessageHelper;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.alibaba.icbu.app.seller.util.WeakReferenceHandler;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NewAccountConfirmActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{	
	/**
	 * Request code for ContactListActivity, matched again in onActivityResult.
	 */
	private static final int REQUEST_CONTACT = 8001;
	private LinearLayout menu;
	private View menu_outside;
	private TextView menu_item0;
	private TextView menu_item1;
	private TextView menu_item2;
	private Button mail_send_invite_btn;
	/**
	 * The placeholder row has only "user", so it is never sent. It stays last because new contacts
	 * are inserted at index 0, and onItemClick depends on that order.
	 */
	private ArrayList<HashMap<String,String>> contactList;
	private ListView contact_list;
	private MyHandler myHandler;
	/**
	 * Filled when an invite is sent, then passed to the success screen by MyHandler.
	 */
	private String recipients="";
	
	@Override
	protected int getLayoutContent() {
		return R.layout.new_account_confirm;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		createPage("New_account_confirm");
		
		menu = (LinearLayout)findViewById(R.id.menu);
		
		menu_outside = findViewById(R.id.menu_outside);
		menu_outside.setOnClickListener(this);
		
		menu_item0 = (TextView)findViewById(R.id.menu_item0);
		menu_item0.setOnClickListener(this);//添加通讯录联系人
		
		menu_item1 = (TextView)findViewById(R.id.menu_item1);
		menu_item1.setOnClickListener(this);//添加手机联系人
		
		menu_item2 = (TextView)findViewById(R.id.menu_item2);
		menu_item2.setOnClickListener(this);
		
		//邀请列表
		contact_list = (ListView)findViewById(R.id.contact_list);
		contactList = new ArrayList<HashMap<String,String>>();
		myHandler = new MyHandler(this);
		remoteApiClient = new RemoteApiClient(this);
		// Adds the "add contact" placeholder before any contacts, so it ends up at the bottom of
		// the list.
		HashMap<String,String> item = new HashMap<String,String>();
		item.put("user", getString(R.string.mail_add_contact));
		contactList.add(item);
		contact_list.setAdapter(new CheckTextViewAdapter(NewAccountConfirmActivity.this));
		contact_list.setOnItemClickListener(this);
		
		// The extra may be null; updateContactList ignores a null or empty list.
		updateContactList(getIntent().getStringArrayListExtra("contact"));
		
		mail_send_invite_btn = (Button)findViewById(R.id.mail_send_invite_btn);
		mail_send_invite_btn.setOnClickListener(this);
	}
		
	@Override
	public void onRefresh() {
	}
	
	 @Override  
	 protected void onNewIntent(Intent intent) { 
		 super.onNewIntent(intent);
		 updateContactList(intent.getStringArrayListExtra("contact"));
	 } 
	
	/**
	 * @param contact 联系人列表
	 */
	private void updateContactList(List<String> contact){
		// Merges entries such as "A,123" (user A, contact 123) or "123" (contact only). Each new
		// contact is prepended and pre-checked. A contact that matches an existing one, ignoring
		// case, is skipped, even if it repeats within the same call.
		if(contact!=null && !contact.isEmpty()){
			for(int i=0;i<contact.size();i++){
				String contactStr = contact.get(i);
				HashMap<String,String> item = new HashMap<String,String>();
				if(contactStr.indexOf(",")!=-1){
					// Only the first two comma-separated parts are used; any further parts are
					// dropped.
					String userAndPhone[] = contactStr.split(",");
					item.put("user", userAndPhone[0]);
					item.put("contact", userAndPhone[1]);
				}else
					item.put("contact", contactStr);
				
				boolean isExists = false;
				for(int j=0;j<contactList.size();j++){
					String contactCheck = contactList.get(j).get("contact");
					// The placeholder has no "contact", so the isEmpty test skips it during the
					// duplicate check.
					if(!StringUtil.isEmpty(contactCheck)&&contactCheck.equalsIgnoreCase(item.get("contact"))){
						isExists = true;
						break;
					}
				}
				if(!isExists){
					item.put("checked", String.valueOf(true));
					// Inserting at index 0 keeps the placeholder in the last position.
					contactList.add(0, item);
				}
			}
			
			((BaseAdapter)contact_list.getAdapter()).notifyDataSetChanged();
		}
		
	}	
	
	private void showMenu(){
		menu.setVisibility(View.VISIBLE);
		// Fades the menu in over 400 ms. fillAfter holds it at full opacity, which is why every
		// hide path calls clearAnimation before GONE.
		AlphaAnimation animation = new AlphaAnimation(0f,1f);
		animation.setDuration(400);
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		menu.startAnimation(animation);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap outside the menu and menu_item2 both just close the menu.
		case R.id.menu_outside://隐藏菜单栏
		case R.id.menu_item2:{
			if(menu.getVisibility()==View.VISIBLE){
				menu.clearAnimation();
				menu.setVisibility(View.GONE);
			}}break;
		case R.id.menu_item1:{
			if(menu.getVisibility()==View.VISIBLE){
				menu.clearAnimation();
				menu.setVisibility(View.GONE);
			}
			Intent i = new Intent();
			i.setClass(this, NewAccountByPhoneActivity.class);
			// NO_HISTORY keeps the phone entry screen off the back stack once it has started
			// another screen.
			i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(i);
		}break;
		case R.id.menu_item0:{
			if(menu.getVisibility()==View.VISIBLE){
				menu.clearAnimation();
				menu.setVisibility(View.GONE);
			}
			Intent i = new Intent();
			i.setClass(this, ContactListActivity.class);
			// Selected contacts come back through onActivityResult under REQUEST_CONTACT.
			startActivityForResult(i,REQUEST_CONTACT);
		}break;
		case R.id.mail_send_invite_btn:{
			ArrayList<String> contact = new ArrayList<String>();
			// Only rows marked "true" with a non-empty contact are sent. The placeholder never has
			// "checked", so it is never included.
			for(int i=0;i<contactList.size();i++){
				HashMap<String,String> item = contactList.get(i);
				String isChecked = item.get("checked");
				if("true".equalsIgnoreCase(isChecked)){
					if(!StringUtil.isEmpty(item.get("contact")))
						contact.add(item.get("contact"));
				}
			}
			
			if(contact.size()==0){
				UIHelper.showToastAsCenter(this,R.string.mail_invite_choose_one);
			} else{
				TBS.Page.buttonClicked("Mailbox_btninvitebymobilephone");
				// For example, ["123","456"] becomes "123;456". The API call itself gets the list,
				// not this string.
				recipients = StringUtil.join(contact.toArray(), ";");
				// The dialog is closed in MyHandler when the response arrives.
				progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
				remoteApiClient.sendMailInvitation(myHandler, AliHandlerMessageIDs.REQUEST_MAIL_INVITE,contact);
			}
			
		}break;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent){
		// Back closes an open menu first and consumes the key. Only when the menu is closed does
		// Back leave the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK&&menu.getVisibility()==View.VISIBLE){
			menu.clearAnimation();
			menu.setVisibility(View.GONE);
			return true;
		}
		
		return super.onKeyDown(keyCode,keyEvent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CONTACT:
				// When data is null, nothing happens. A result with no contacts shows the
				// not-a-mobile-number toast.
				if(data!=null){
					ArrayList<String> contact = data.getStringArrayListExtra("contact");
					if(contact!=null&&contact.size()>0)
						updateContactList(contact);
					else
						UIHelper.showToastAsCenter(this, R.string.mail_not_a_mobile_number);
				}
				break;
		}
	}
	
	/**
	 * Gets the activity through WeakReferenceHandler as outer. It reads outer.progressDialog,
	 * outer.recipients and outer's intent.
	 */
	static class MyHandler extends WeakReferenceHandler<NewAccountConfirmActivity> {

		public MyHandler(NewAccountConfirmActivity ref) {
			super(ref);
		}

		@Override
		protected void handleMessage(Message msg, NewAccountConfirmActivity outer) {
			// Closes the progress dialog on every message, before MessageHelper.process decides
			// whether the response is handled further.
			UIHelper.closeProgress(outer.progressDialog);
    		if(MessageHelper.process(msg, outer)){
    			RemoteApiResponse remoteApiResponse = (RemoteApiResponse)msg.obj;
    			switch (msg.what) {
					case AliHandlerMessageIDs.REQUEST_MAIL_INVITE:{
						// Only status 907 opens the success screen. Any other status leaves the
						// user on this list.
						if(remoteApiResponse.status==907){
							// inviteInfo is optional; domain and corpName default to empty strings
							// when it is missing.
							JSONObject inviteInfo = remoteApiResponse.obj.optJSONObject("inviteInfo");
							String domain = "";
							String corpName = "";
							if(inviteInfo!=null){
								domain = inviteInfo.optString("domain");
								corpName = inviteInfo.optString("corpName");
							}
							
							
							Intent i = new Intent();
							i.setClass(outer, MailColleagueSuccessActivity.class);
							// Forwards the "fromMail" flag this screen received on to the success
							// screen.
							i.putExtra("fromMail", outer.getIntent().getBooleanExtra("fromMail", false));
							i.putExtra("recipients", outer.recipients);
							i.putExtra("domain", domain);
							i.putExtra("corpName", corpName);
							outer.startActivity(i);
							outer.finish();
						} 
						UIHelper.closeProgress(outer.progressDialog);
						}break;
    			}
    			
    		}
		}
	}
	
	/**
	 *自定义adapter
	 */
	class CheckTextViewAdapter extends BaseAdapter {
		 private Context context;
		 /**
		  * A saturation of 0 greys out the status icon, which is how unchecked rows are shown.
		  */
		 ColorMatrixColorFilter colorFilter;
		 public CheckTextViewAdapter(Context context) {
			    this.context = context;
			    ColorMatrix autoCM = new ColorMatrix();
			    autoCM.setSaturation(0);
			    colorFilter = new ColorMatrixColorFilter(autoCM);
			}
	 
		 public int getCount() {
			 return contactList.size();
		 }
		 public Object getItem(int position){
			 // Returns the position, not the row map. Callers read contactList directly.
			 return position;
		 }
		 public long getItemId(int position){
			 return position;
		 }
	   
		 public View getView(int position, View convertView, ViewGroup parent){
			ViewHolder holder;
			// Inflates a row view only when there is none to reuse. Otherwise it takes the
			// ViewHolder from the recycled view's tag.
			if(convertView == null){
				convertView = LayoutInflater.from(context)
			             .inflate(R.layout.ui_mail_phone_confirm_listitem, null);
				holder = new ViewHolder();
				holder.contact = (TextView)convertView.findViewById(R.id.contact);
				holder.contact_status = (ImageView)convertView.findViewById(R.id.contact_status); //显示项目的checkbox是否被选中的图片
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			HashMap<String,String> item = contactList.get(position);
			String user = item.get("user");
			String contact = item.get("contact");
			boolean checked = "true".equalsIgnoreCase(item.get("checked"));
			// 给定义的TextView赋值
			if(!StringUtil.isEmpty(user)&&user.equalsIgnoreCase(getString(R.string.mail_add_contact))&&StringUtil.isEmpty(contact)){
				holder.contact_status.setVisibility(View.INVISIBLE);
				holder.contact.setText(user);
				holder.contact.setTextColor(getResources().getColor(R.color.plugin_ali_textcolor));
			}else{
				holder.contact_status.setVisibility(View.VISIBLE);
				String usercontact = "";
				// For user "A" and contact "123" the label is "A  123"; a missing part is left
				// out.
				usercontact = (StringUtil.isEmpty(user)?"":(user+"  ")) + (StringUtil.isEmpty(contact)?"":(contact));
				holder.contact.setText(usercontact);
				holder.contact.setTextColor(Color.BLACK);
			}
			
			// Because the icon is visible on recycled views, the filter must be set or cleared on
			// every bind.
			if(checked){
				holder.contact_status.clearColorFilter();
			}else{
				holder.contact_status.setColorFilter(colorFilter);
			}
			return convertView;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping the last row (the placeholder) opens the menu. Any other row toggles its
		// "checked" value and refreshes the list.
		if(position==contactList.size()-1){
			showMenu();
		}else{
			if("true".equalsIgnoreCase(contactList.get(position).get("checked")))
				contactList.get(position).put("checked", String.valueOf(false));
			else
				contactList.get(position).put("checked", String.valueOf(true));
			
			((BaseAdapter)contact_list.getAdapter()).notifyDataSetChanged();
		}
	}
	/**
	 * Caches a row's views in the row view's tag, so getView does not call findViewById again.
	 */
	static class ViewHolder {
		TextView contact;
		ImageView contact_status;
	}
	
}
