package com.samsung.ssm12.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.ssm12.R;
import com.samsung.ssm12.TheApp;
import com.samsung.ssm12.login.LoginManager;
import com.samsung.techwin.schedule.grid.Channel;

import java.util.ArrayList;

/**
 * Site list screen hosted in LiveActivityGroup. siteUid defaults to 1, which shows the generic
 * Site_List title.
 */
public class LiveSiteListActivity extends Activity implements View.OnClickListener
{
    private ListView deviceListView = null;        
    BaseAdapter deviceAdapter = null;
    private TextView titleText;
    int siteUid = 1;
    
/**
 * Start the player activity and set the values
 * 
 * @param playType
 * @param siteId
 * @param itemId
 */
    final void startPlayer(int playType, int siteId, int itemId)
    {       
        // intent creation, intent addition
        Intent intent = new Intent(this, LivePlayerActivity.class);
        // The PlayType extra carries itemId, and itemId decides the rest. 0 sends siteId as
        // SiteUid; any other value sends this screen's siteUid as SiteUid and siteId as DeviceUid.
        // playType is never read.
        intent.putExtra("PlayType", itemId);

        // playType is zero, add the SiteId to the extra
        if(itemId == 0)
        {            
            intent.putExtra("SiteUid", siteId);
        }
        else
        {
            intent.putExtra("SiteUid", siteUid);
            intent.putExtra("DeviceUid", siteId);
        }

        // Check whether the intent is valid, then start the activity
        if (intent != null)
        {            
            startActivity(intent);
        }
    }
    
    
/**
 * Back key pressed
 */
    @Override
    public void onBackPressed()
    {
        // Back goes to the parent group, so this activity must be hosted by a LiveActivityGroup or
        // the cast fails.
        LiveActivityGroup root = (LiveActivityGroup)getParent();
        root.onBackPressed();
    }
    
/**
 * 
 *Function called by onclick : Fetch the view ID
 * 
 * 
 * @param v, the view click
 */
    @Override
    public void onClick(View v) 
    {
        ////////////////////////////////////////
        // Fetch the view id
        switch(v.getId()) 
        {        
        case R.id.Favorite_Button:
            // Favorite switches the group to view 0 and Layout to view 2; other ids are ignored.
            LiveActivityGroup.instance.switchView(0);

            break;
        case R.id.Layout_Button:
            LiveActivityGroup.instance.switchView(2);
            break;            
        }
    }

/**
 * onCreate Function
 */
    @Override
    protected void onCreate(Bundle savedInstance) 
    {
        ////////////////////////////////////////
        // variable initiation.
        ImageButton button = null;

        super.onCreate(savedInstance);
        setContentView(R.layout.devicelist);
        TheApp.attach(this);
        Log.d("LiveSiteListActivity", "##### onCreate #####");

        ////////////////////////////////////////
        // Fetch the Site uid
        Intent intent = this.getIntent();
        if(intent != null) 
        {
            siteUid = intent.getIntExtra("SiteUid", 1);
            Log.i("LiveSiteListActivity", "[onCreate] SiteUid : " + siteUid);
        }

        ////////////////////////////////////////
        // set the text
        titleText = (TextView)findViewById(R.id.left_text);
        titleText.setText(R.string.Site_List);

        //////////////////////////////////////////////////////////
        // Button event listener setting
        button = (ImageButton)findViewById(R.id.Favorite_Button);
        button.setOnClickListener(this);

        button = (ImageButton)findViewById(R.id.Site_Button);
        // The Site button only shows its pressed look, marking the current view; it has no
        // listener.
        button.setBackgroundResource(R.drawable.list_btn_press);

        // disable the layout button when there is no layout
        button = (ImageButton)findViewById(R.id.Layout_Button);
        button.setOnClickListener(this);

        // The Layout button stays enabled only when layout list 1 is non-empty.
        ArrayList pageList = LoginManager.getLayoutList(1);
        if(pageList == null || pageList.isEmpty()) 
        {
            button.setEnabled(false);
        }
        
        // List view creation, list view refresh
        this.deviceListView = (ListView)findViewById(R.id.DeviceListView);
        this.deviceAdapter = new DeviceListAdapter(this, this);
        this.deviceListView.setAdapter(this.deviceAdapter);
        this.deviceListView.setOnItemClickListener(new DeviceClickListener(this));
    }
    

/**
 * 
 *Call the function for new intent
 * @param intent
 */
    @Override
    protected void onNewIntent(Intent intent) 
    {
        if(intent != null)
        {   
            // fetch the site uid and update the title
            siteUid = intent.getIntExtra("SiteUid", 1);
            // A missing extra also yields 1, showing the generic title. Any other uid shows that
            // channel's name.
            if(siteUid == 1) 
            {            
                titleText.setText(R.string.Site_List);
            } 
            else 
            {
                Channel channel = LoginManager.findChannel(siteUid);
                titleText.setText(channel.getName());
            }
            Log.i("LiveSiteListActivity", "[onNewIntent] SiteUid : " + siteUid);
        }
        
        // List Adapter and List view rendering
        deviceAdapter.notifyDataSetChanged();
        deviceListView.invalidateViews();
        
        super.onNewIntent(intent);
    }
    
/**
 * Return false for prepare option menu
 * @param m
 * @return false
 */
    @Override
    public boolean onPrepareOptionsMenu(Menu m) 
    {
        // Returning false keeps the options menu from showing.
        return false;
    }
    
/**
 * call the onResume Function and call the List view invalidate
 */
    @Override
    protected void onResume() 
    {
        deviceListView.invalidateViews();
        super.onResume();
    }
}
