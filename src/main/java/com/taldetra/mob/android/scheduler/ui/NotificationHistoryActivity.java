/*
 * Shows stored scheduler notifications as a list grouped under day headers, and lets the user
 * open, filter or delete them. onCreate reads the task class from the launching intent, opens the
 * database, loads every notification and hands the list to the inner adapter. The adapter inserts
 * a header entry before the first matching notification of each day. Broadcasts named after the
 * task class toggle the progress spinner and reload the list. Deletions, the type filter and
 * refresh all end in setData(), which rebuilds the adapter's rows and shows or hides the
 * empty-list header.
 */
package com.taldetra.mob.android.scheduler.ui;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldetra.mob.android.scheduler.SchedulerManager;
import com.taldetra.mob.android.scheduler.Task;
import com.taldetra.mob.android.scheduler.db.MigrableSQLiteHelper;
import com.taldetra.mob.android.scheduler.db.model.Notification;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class  NotificationHistoryActivity extends ListActivity {

	/**
	 * Both formats are shared by the activity and its adapter; dfMonthDay also serves as the
	 * per-day grouping key in setItems, so two notifications fall under one header exactly when
	 * they format to the same month and day.
	 */
	private final SimpleDateFormat dfMonthDay=new SimpleDateFormat("MMMM d");
	private final SimpleDateFormat dfTime=new SimpleDateFormat("hh:mm a");

	/**
	 * View-type codes returned by getItemViewType; TYPE_MAX_COUNT must stay equal to the number of
	 * distinct codes because getViewTypeCount reports it.
	 */
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_DATE = 1;
	private static final int TYPE_MAX_COUNT = 2;

	/**
	 * The delete dialog picks its action by comparing the chosen label with these strings, so they
	 * must match the dialog's item texts character for character.
	 */
	private static final String LONG_PRESS_MENU_DELETE_SINGLE="Delete";
	private static final String LONG_PRESS_MENU_DELETE_ALL="Delete All";
	private static final String LONG_PRESS_MENU_DELETE_OLDER_THAN="Delete older than this";

	private SQLiteDatabase db;
	/**
	 * Unfiltered list as loaded from the database; the adapter keeps its own filtered copy with
	 * header entries added.
	 */
	private ArrayList<Notification> notifications;
	private NotificationsCursorAdapter cursorAdapter;

	Class<? extends Task> taskClass;
	
	/**
	 * Current notification-type filter; null shows every type.
	 */
	private String type = null;
	private String[] notificationTypes;


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs when the task's end broadcast arrives: reloads from the database, rebuilds the adapter
	 * with the current filter, and updates the empty header before notifying the list, so the
	 * header height is right when the list redraws.
	 */
	private final BroadcastReceiver receiverUpdateEnd = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			notifications = Notification.loadNotifications(db);
			cursorAdapter.setItems(notifications,type);
			showNoResultsMessage();
			cursorAdapter.notifyDataSetChanged();
			setProgressBarIndeterminateVisibility(false);
			
			Toast.makeText(context, "refreshed", Toast.LENGTH_SHORT).show();
		}
	};

	private final BroadcastReceiver receiverUpdateStart = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			setProgressBarIndeterminateVisibility(true);
		}
	};

	@Override
	protected void onStart() {
		super.onStart();

		// Action names combine a fixed prefix with the task class name, so taskClass must already
		// be set by onCreate; each receiver only hears broadcasts for this activity's task.
		registerReceiver(receiverUpdateStart, new IntentFilter("taldetra.start."+taskClass.getName()));
		registerReceiver(receiverUpdateEnd, new IntentFilter("taldetra.end."+taskClass.getName()));
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Unregistering here pairs with the registration in onStart, so broadcasts are only
		// handled while the activity is visible.
		unregisterReceiver(receiverUpdateStart);
		unregisterReceiver(receiverUpdateEnd);
	}
	/**
	 * View ids given to the row's children in getRow and looked up again with findViewById in the
	 * adapter's getView.
	 */
	private static final int ROW_CONTAINER=21989;
	private static final int ROW_FIRST_LINE_TITLE=21991;
	private static final int ROW_FIRST_LINE_MAIN_ICON=21992;
	private static final int ROW_FIRST_LINE_SMALL_ICON=21993;
	private static final int ROW_SECOND_LINE_TEXT=21994;
	private static final int ROW_SECOND_LINE_TIME=21995;

	/**
	 * Id of the platform's list selector drawable, looked up by name from system resources and
	 * used as each row's background.
	 */
	static int list_selector_id=Resources.getSystem().getIdentifier("list_selector_background", "drawable", "android");

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);

		// Only results for this request code that carry data are forwarded to SchedulerManager.
		if(requestCode==919817235 && i!=null){
			SchedulerManager.getInstance().handleConfigurationResult(this,i);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before any content is added to the activity.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		getResources().getIdentifier("taldetra_notification_history_header", "layout",
				getPackageName());

		String windowTitle=getIntent().getStringExtra("windowTitle");
		this.setTitle((windowTitle!=null?windowTitle:"Notification History"));
		
		this.taskClass=(Class<? extends Task>) this.getIntent().getSerializableExtra("taskClass");

		this.getListView().setBackgroundColor(Color.WHITE);
		this.getListView().setCacheColorHint(Color.WHITE);
		this.getListView().setDrawingCacheBackgroundColor(Color.WHITE);
		this.getListView().setDrawingCacheEnabled(true);

		// The database is created if needed before a readable handle is opened; every later load
		// and delete in this activity uses this handle.
		MigrableSQLiteHelper.createFirstTime(this);
		db=MigrableSQLiteHelper.getReadableDb(this);

		notifications=Notification.loadNotifications(db);


		// The header is added before setData() calls setListAdapter, since older platform versions
		// reject header views added after the adapter is set.
		addEmptyHeader();
		setData();

		this.getListView().setOnItemClickListener((parent, view, position, id) -> {
			// position 0 is the empty-list header
			int pos=position-1;

			try {
				// A click on the empty header, recognised by its id of -99, starts the task at
				// once instead of opening a notification; the end broadcast then refreshes the
				// list.
				if(view.getId()==-99){
					((TextView)view).setText("refreshing...");
					SchedulerManager.getInstance().runNow(NotificationHistoryActivity.this,
						NotificationHistoryActivity.this.taskClass,0L);
					return;
				}

				if(TYPE_DATE==cursorAdapter.getItemViewType(pos)) return;

				Notification n=(Notification) cursorAdapter.getItem(pos);
				Log.i("D", n.getTitle());

				// The notification's stored intent is rebuilt from bytes; an intent whose action
				// is the scheduler's "nothing" marker is treated as having no target and is not
				// started.
				Intent intent =Notification.byteArrayToIntent(n.getIntent());
				if (!"taldetra-scheduler.nothing".equals(intent.getAction())) {
					startActivity(intent);
				}
			} catch (Exception e) {
				Log.e("taldetra-scheduler","error on setOnItemClickListener",e);
			}
		});

		this.getListView().setOnItemLongClickListener((parent, view, position, id) -> {

            // position 0 is the empty-list header
            int pos=position-1;

            // Returning true consumes the long click so it does not also fire a normal click;
            // header rows get no delete dialog.
            if(TYPE_DATE==cursorAdapter.getItemViewType(pos)) return true;

            Notification n=(Notification) cursorAdapter.getItem(pos);

            if(n!=null) createDialogDeleteOptions(n);

            return true;
        });
	}

	/**
	 * The dialog keeps the long-pressed notification n: its id drives the single delete and its
	 * time the "older than" delete. Any choice is followed by a full reload, so the list and the
	 * empty header reflect what is left in the database.
	 */
	private void createDialogDeleteOptions(final Notification n) {
		final CharSequence[] items = { "Delete", "Delete All", "Delete older than this" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Delete options");
		builder.setItems(items, (dialog, item) -> {
            int deletedRecords=0;

            if(LONG_PRESS_MENU_DELETE_SINGLE.equals(items[item])){
                deletedRecords=Notification.deleteById(db, n.getId());
            }
            else if(LONG_PRESS_MENU_DELETE_OLDER_THAN.equals(items[item])){
                deletedRecords=Notification.deleteOlderThan(db, n.getTime());
            }
            else if(LONG_PRESS_MENU_DELETE_ALL.equals(items[item])){
                deletedRecords=Notification.deleteAll(db);
            }

            Toast.makeText(NotificationHistoryActivity.this,"Deleted "+deletedRecords+" notifications",Toast.LENGTH_SHORT).show();

            notifications = Notification.loadNotifications(db);
            setData();
        });
		AlertDialog alert = builder.create();
		alert.show();
	}

	TextView headerView;
	
	/**
	 * The header is always part of the list and is never removed; showNoResultsMessage only
	 * changes its height, starting at 0 so it is hidden.
	 */
	private void addEmptyHeader() {
		headerView = new TextView(this);
		headerView.setId(-99);
		headerView.setPadding(20, 20, 20, 20);
		headerView.setGravity(Gravity.CENTER);
		headerView.setText("Empty List\n(click to refresh)");
		headerView.setTextSize(20);
		headerView.setTextColor(Color.BLACK);

			headerView.setHeight(0);
		
		this.getListView().addHeaderView(headerView);
	}

	/**
	 * With an empty loaded list the header grows to 140 pixels and invites a refresh; with a null
	 * or non-empty list it shrinks back to 0.
	 */
	private void showNoResultsMessage(){
		if(notifications!=null&&notifications.size()==0){

			headerView.setHeight(140);

		}else{
			headerView.setHeight(0);
		}
	}

	/**
	 * On the first call the adapter is created and attached; later calls reuse it and only replace
	 * its rows, keeping the same adapter on the ListView.
	 */
	private void setData() {

		if(cursorAdapter==null){
			cursorAdapter=new NotificationsCursorAdapter(NotificationHistoryActivity.this,notifications,type);
			setListAdapter(cursorAdapter);
		} else {
			cursorAdapter.setItems(notifications,type);
		}

		showNoResultsMessage();

		cursorAdapter.notifyDataSetChanged();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The filter submenu is built once, from a comma-separated metadata value, and only when
		// that value is not blank. For example "alert,info" gives items "alert", "info" and then
		// "All" with id 2.
		if (notificationTypes == null) {
			String notificationTypesStr = MetaDataUtils.getString(this, "SchedulerPreferenceActivity.notificationTypes", null);
			if (notificationTypesStr != null && !"".equals(notificationTypesStr.trim())) {
				notificationTypes = notificationTypesStr.split(",");
				SubMenu subMenuShortcuts = menu.addSubMenu("Filter by type");
				for (int i = 0; i < notificationTypes.length; i++)
					subMenuShortcuts.add(0, i, i, notificationTypes[i]);
				if(notificationTypes.length>0)
					subMenuShortcuts.add(0, notificationTypes.length, notificationTypes.length, "All");
			}
		}

		menu.add(1,0,0,"Notification Limit");
		menu.add("Refresh");
		menu.add("Settings");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are told apart by title, not by id, so a notification type named like a fixed
		// item, such as "Refresh", would run that item's action instead of filtering.
		String selected = item.getTitle().toString();
		if("Notification Limit".equals(selected)){
			createDialogListForStorageLimit();
		}
		else if("Refresh".equals(selected)){
			SchedulerManager.getInstance().runNow(this,taskClass,0L);
		}
		else if("Settings".equals(selected)){
			SchedulerManager.getInstance().startConfigurationActivity(this,taskClass);
		}
		else {
			if("All".equals(selected)){
				type = null;
				setData();
			} else if(!"Filter by type".equals(selected)){
				type = selected;
				setData();
			}
		}
		return true;
	}

	private void createDialogListForStorageLimit() {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		final SharedPreferences.Editor editPrefs = prefs.edit();
		final CharSequence[] items = { "1 day", "2 days", "3 days", "Ever" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Keep notifications of...");


		// The stored value is 1, 2 or 3 days, or -1 for no limit.
		int day = prefs.getInt("notificationHistoryActivity.notificationLimit", -1);

		// stored value is a day count (-1 = forever); map it to the choice index
		if (day != -1) {
			// Subtracting 1 turns a stored day count into its choice index: 2 days gives index 1,
			// "2 days".
			day--;
		} else {
			day = 3;
		}

		// Each choice is saved at once with commit(), so the value is stored before the dialog
		// closes; the dialog has no OK button.
		builder.setSingleChoiceItems(items, day, (dialog, item) -> {
            int value = -1;
            if ("1 day".equals(items[item])) {
                value = 1;
            } else if ("2 days".equals(items[item])) {
                value = 2;
            } else if ("3 days".equals(items[item])) {
                value = 3;
            } else if ("Ever".equals(items[item])) {
                value = -1;
            }

            editPrefs.putInt("notificationHistoryActivity.notificationLimit", value);
            editPrefs.commit();
        });

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Builds one row: a RelativeLayout holds the small icon pinned top-right and a vertical column
	 * with a title line (main icon plus bold title) above a text line (two-line text plus time at
	 * the bottom right). Each child gets one of the ROW_ ids so getView can find it.
	 */
	private RelativeLayout getRow(Context ctx){

		RelativeLayout container=createRelativeLayout(ctx,MATCH_PARENT,MATCH_PARENT,0);

		LinearLayout rowContainer=createLinearLayout(ctx,LinearLayout.VERTICAL,MATCH_PARENT,MATCH_PARENT,0);
		rowContainer.setId(ROW_CONTAINER);
		rowContainer.setPadding(5,7,0,0);

		LinearLayout textLayout=createLinearLayout(ctx,LinearLayout.HORIZONTAL,MATCH_PARENT,WRAP_CONTENT,0);
		LinearLayout titleLayout=createLinearLayout(ctx,LinearLayout.HORIZONTAL,MATCH_PARENT,WRAP_CONTENT,0);


		ImageView mainIcon=new ImageView(ctx);
		mainIcon.setId(ROW_FIRST_LINE_MAIN_ICON);
		mainIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mainIcon.setPadding(3,3,0,0);
		mainIcon.setLayoutParams(new LinearLayout.LayoutParams(30,30));


		titleLayout.addView(mainIcon);

		TextView title=createTextView(ctx,ROW_FIRST_LINE_TITLE,MATCH_PARENT,WRAP_CONTENT,1,null);

		title.setPadding(4,0,0,0);
		title.setSingleLine();
		title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		title.setTextAppearance(ctx, android.R.style.TextAppearance_Medium_Inverse);

		title.setTypeface(null, Typeface.BOLD);

		titleLayout.addView(title);

		ImageView smallIcon=new ImageView(ctx);
		smallIcon.setId(ROW_FIRST_LINE_SMALL_ICON);
		smallIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		RelativeLayout.LayoutParams padding2 = new RelativeLayout.LayoutParams(
				WRAP_CONTENT,WRAP_CONTENT);
		padding2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		padding2.addRule(RelativeLayout.ALIGN_TOP);
		padding2.rightMargin=3;
		smallIcon.setLayoutParams(padding2);

		container.addView(smallIcon);


		TextView text=createTextView(ctx,ROW_SECOND_LINE_TEXT,WRAP_CONTENT,WRAP_CONTENT,1,null);

		textLayout.setPadding(7,0,0,3);
		text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		text.setLines(2);
		text.setTextAppearance(ctx, android.R.style.TextAppearance_Small_Inverse);
		textLayout.addView(text);

		LinearLayout.LayoutParams timeParam=new LinearLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT,0);
		timeParam.gravity=Gravity.BOTTOM|Gravity.RIGHT;
		timeParam.rightMargin=3;

		// Because timeParam is passed, createTextView ignores the width, height and weight
		// arguments and uses timeParam as given.
		TextView time=createTextView(ctx,ROW_SECOND_LINE_TIME,MATCH_PARENT,MATCH_PARENT,-1,timeParam);
		time.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		time.setPadding(0,0,5,0);

		time.setTextAppearance(ctx, android.R.style.TextAppearance_Small_Inverse);
		textLayout.addView(time);

		container.addView(rowContainer);
		rowContainer.addView(titleLayout);
		rowContainer.addView(textLayout);
		return container;
	}

	private RelativeLayout createRelativeLayout(Context ctx,int width,int height,int backgroundResId){
		return new RelativeLayout(ctx);
	}

	private LinearLayout createLinearLayout(Context ctx,int orientation,int width,int height,int weight){
		LinearLayout ll=new LinearLayout(ctx);
		ll.setOrientation(orientation);
		ll.setLayoutParams(new LinearLayout.LayoutParams(width, height,weight));
		return ll;
	}

	/**
	 * When no params are given, the view gets LinearLayout params from width, height and weight,
	 * centred vertically in its line.
	 */
	private TextView createTextView(Context ctx,int id,int width,int height,int weight,LinearLayout.LayoutParams linearParams){
		TextView tv=new TextView(ctx);
		tv.setId(id);

		if(linearParams==null){
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(width,height, weight);
			lp.gravity=Gravity.CENTER_VERTICAL;
			tv.setLayoutParams(lp);
		}else{
			tv.setLayoutParams(linearParams);
		}
		return tv;
	}

	/**
	 * Adapter whose rows are the filtered notifications plus header entries. A header entry is the
	 * same Notification object as the item that follows it, and datePos holds the positions that
	 * are headers.
	 */
	class NotificationsCursorAdapter extends BaseAdapter {
		ArrayList<Notification> notifications=new ArrayList<Notification>();
		private HashSet datePos=new HashSet();
		Context ctx;

		public NotificationsCursorAdapter(Context ctx, ArrayList<Notification> notifications, String type) {
			this.ctx=ctx;
			setItems(notifications,type);
		}

		@Override
		public long getItemId(int pos) {
			// Header rows report the id of the notification they were built from, so a header and
			// its first item share an id.
			return ((Notification)getItem(pos)).getId();
		}

		@Override
		public Object getItem(int pos) {
			if(notifications.size()==0)return null;
			return notifications.get(pos);
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {

			int type = getItemViewType(pos);
			Notification notification=(Notification) getItem(pos);
			ViewHolder v=null;

			// New rows are built by getRow and their child views cached in a ViewHolder tag;
			// recycled rows reuse that tag instead of searching again.
			if (convertView == null) {
				v = new ViewHolder();
				convertView=getRow(ctx);

				convertView.setBackgroundResource(list_selector_id);
				v.row=convertView;
				v.title = (TextView) convertView.findViewById(ROW_FIRST_LINE_TITLE);
				v.text = (TextView) convertView.findViewById(ROW_SECOND_LINE_TEXT);
				v.time= (TextView) convertView.findViewById(ROW_SECOND_LINE_TIME);
				v.mainIcon=(ImageView) convertView.findViewById(ROW_FIRST_LINE_MAIN_ICON);
				v.smallIcon=(ImageView) convertView.findViewById(ROW_FIRST_LINE_SMALL_ICON);
				v.container=convertView.findViewById(ROW_CONTAINER);
				convertView.setTag(v);
			} else {
				v = (ViewHolder) convertView.getTag();
			}

			switch (type) {
				case TYPE_ITEM:
					// Notifications with a positive group id are indented 30 pixels instead of 5.
					v.container.setPadding(notification.getGroupId()>0?30:5,7,0,0);
					v.title.setText(notification.getTitle());
					v.title.setTextColor(Color.BLACK);
					v.text.setText(notification.getText());
					v.time.setText(dfTime.format(notification.getTime()));

					String mainIconName = notification.getMainIcon();
					// Icon names are resolved as full resource names; a name that resolves to no
					// id leaves the icon as set before.
					if(mainIconName!=null && !"".equals(mainIconName.trim())){
						int id=ctx.getResources().getIdentifier(mainIconName, null, null);
						if(id>0){
							v.mainIcon.setImageResource(id);
						}
					}else{
						v.mainIcon.setImageResource(0);
					}
					String smallIconName = notification.getSmallIcon();
					if(smallIconName!=null && !"".equals(smallIconName.trim())){
						int id=ctx.getResources().getIdentifier(smallIconName, null, null);
						if(id>0){
							v.smallIcon.setImageResource(id);
						}
					}else{
						v.smallIcon.setImageResource(0);
					}
					String bgColor=notification.getBgColor();
					if(bgColor!=null && !"".equals(bgColor.trim())){
						// The colour string goes through Color.parseColor, which accepts forms
						// such as "#RRGGBB".
						v.container.setBackgroundColor(Color.parseColor(bgColor));
					}else{
						v.container.setBackgroundColor(Color.TRANSPARENT);
					}

				break;
				case TYPE_DATE:
					// Header rows show only the month and day from dfMonthDay, with "th" appended,
					// on a grey background.
					v.title.setText(dfMonthDay.format(notification.getTime())+"th");
					v.text.setVisibility(View.GONE);
					v.time.setVisibility(View.GONE);
					v.container.setBackgroundColor(Color.parseColor("#BBBBBB"));
					v.title.setTextColor(Color.WHITE);
					break;
			}
			return convertView;
		}

		@Override public int getCount() {
			return notifications.size();
		}

		public int getSeparatorCount() {
			return datePos.size();
		}

		public void addItem(final Notification notification) {
			notifications.add(notification);
		}

		public void addDateItem(final Notification notification) {
			notifications.add(notification);
			datePos.add(notifications.size()-1);
		}

		/**
		 * Rebuilds the rows from the given list in order. Say the list holds A (May 3, type x), B
		 * (May 3, type y) and C (May 4, type x), and the filter is "x". A opens a May 3 header at
		 * 0 and becomes item 1, B is skipped, and C opens a May 4 header at 2 and becomes item 3.
		 */
		public void setItems(List<Notification> notifications,String type){
			this.notifications.clear();
			datePos.clear();

			String nDay="";

			for(int i=0;i<notifications.size();i++){
				Notification notification=notifications.get(i);

				String dayOfNotification=dfMonthDay.format(new Date(notification.getTime()));

				// nDay only moves on when a header is actually added, so a day whose first
				// notification is filtered out still gets its header before its first matching
				// one.
				if(!nDay.equals(dayOfNotification)){

					if(type==null||type.equals(notification.getNotificationType())){
						addDateItem(notification);
						nDay=dayOfNotification;
					}
				}

				if(type==null||type.equals(notification.getNotificationType()))
				addItem(notification);
			}
		}

		@Override
		public int getItemViewType(int pos){
			// Positions are stored as Integer values, so contains matches by value.
			return datePos.contains(pos)?TYPE_DATE:TYPE_ITEM;
		}

		@Override
		public int getViewTypeCount(){
			return TYPE_MAX_COUNT;
		}
	}
}
