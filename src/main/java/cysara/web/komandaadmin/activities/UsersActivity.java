/*
 * Shows the user-management screen as a tabbed pager backed by UserSectionAdapter and provides
 * click handlers that its layouts call with a tagged view. A tapped user opens UserDataDialog, and
 * a tapped finished request opens RatedRequestDialog; another handler closes the screen.
 * MainActivity opens this activity through openUserActivity.
 */
package cysara.web.komandaadmin.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.duolingo.open.rtlviewpager.RtlViewPager;
import com.google.android.material.tabs.TabLayout;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.adapters.UserSectionAdapter;
import cysara.web.komandaadmin.dialogs.RatedRequestDialog;
import cysara.web.komandaadmin.dialogs.UserDataDialog;
import cysara.web.komandaadmin.models.FinishedService;
import cysara.web.komandaadmin.models.User;

public class UsersActivity extends AppCompatActivity{

    TabLayout tabLayout;
    RtlViewPager viewPager;
    UserSectionAdapter userAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users);
        tabLayout=findViewById(R.id.users_tabs);
        viewPager=findViewById(R.id.users_view_pager);
        setupViewPager(viewPager);
        }

    /**
     * Links the tabs and the pager in both directions by hand: swiping a page selects the matching
     * tab, and tapping a tab moves the pager.
     */
    private void setupViewPager(RtlViewPager viewPager) {
        userAdapter=new UserSectionAdapter(getSupportFragmentManager());
        viewPager.setAdapter(userAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    public void closeActivity(View view) {
        finish();
    }

    /**
     * The tag holds the User for the tapped row; the activity is passed both as the dialog's
     * context and as a separate third argument.
     */
    public void openUserDialog(View view) {
        User user = (User) view.getTag();
        UserDataDialog dialog=new UserDataDialog(this, user,this);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Unlike MainActivity's handler of the same name, this opens RatedRequestDialog for any
     * finished request without checking its status.
     */
    public void openFinishedRequestDetails(View view) {
        FinishedService finishedService= (FinishedService) view.getTag();
        RatedRequestDialog ratedRequestDialog=new RatedRequestDialog(this,finishedService);
        ratedRequestDialog.show();
    }
    /**
     * Returns this activity as its own Context.
     */
    public Context getContext(){
        return this;
    }

}
