/*
 * Builds a four-tab screen on TabHost where each tab runs its own activity, and switches tabs from
 * a RadioGroup rather than from the tab indicators. onCreate sets the layout, then init registers
 * the tabs under fixed tag strings, then onclick attaches the check listener and sends one
 * GetWelcomeSet request. On each check change the listener restyles all four buttons so that only
 * the checked one looks selected. It then switches the TabHost using the same tag string that
 * registered the tab. The Timer created with each instance is cancelled in onDestroy.
 */
package com.cyvolia.main;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.yhy.cyvolia.R;
import com.cyvolia.pub.Const;
import com.cyvolia.pub.GetWelcomeSet;
import com.cyvolia.user.UserCenter;
import com.cyvolia.user.WeiXin;
import com.cyvolia.zixun.Lawyer_List;

import java.util.Timer;
import java.util.TimerTask;

public class TabTest extends TabActivity
{
    /**
     * Each constant keys one tab. init registers it with newTabSpec and also shows it as the
     * indicator text, and the listener selects it with setCurrentTabByTag. Because both sides read
     * the same field, the key used to register a tab always matches the key used to select it.
     */
    private static final String TAB_0 = "tab0";
    private static final String TAB_1 = "tab1";
    private static final String TAB_2 = "tab2";
    private static final String TAB_3 = "tab3";

    private static int maxTabIndex = 3;
    public static int act_jh = 0;
    public static int act_cx = 0;


    int currentView = 0;
    // 用于标记是否退出标识
    private static Boolean isExit = false;
    // 用于标记计时器任务是否工作
    private static Boolean hasTask = false;

    /**
     * java.util.Timer starts its background thread when it is constructed, so each activity
     * instance owns one such thread from creation until onDestroy cancels it.
     */
    Timer tExit = new Timer();
    /**
     * When run, it resets isExit to false and sets hasTask to true. Both flags are static, so
     * every instance of this activity sees the same values.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            isExit = false;
            hasTask = true;
        }
    };

    /**
     * group and tabHost stay null until init assigns them. setOnCheckedChangeListener and the
     * listener body both read them, so init has to run before onclick.
     */
    private RadioGroup group;
    private TabHost tabHost;
    private GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because findViewById and getTabHost look up views in
        // it. TabActivity's getTabHost expects this layout to contain a TabHost with the id
        // android.R.id.tabhost.
        this.setContentView(R.layout.tabtest);

        init();
        onclick();


    }

    /**
     * Registers the tabs in order 0 to 3, each backed by an Intent, so the TabHost starts that
     * activity and embeds its window as the tab content. TabHost makes the first added tab
     * current, so Home is shown until the listener selects another tab.
     */
    private void init() {
        this.group = (RadioGroup) this.findViewById(R.id.main_radio);
        tabHost = this.getTabHost();


        tabHost.addTab(tabHost
                .newTabSpec(TAB_0)
                .setIndicator(TAB_0)
                .setContent(new Intent(this, Home.class)));
        tabHost.addTab(tabHost
                .newTabSpec(TAB_1)
                .setIndicator(TAB_1)
                .setContent(new Intent(this, Lawyer_List.class)));
        tabHost.addTab(tabHost
                .newTabSpec(TAB_2)
                .setIndicator(TAB_2)
                .setContent(new Intent(this, WeiXin.class)));
        tabHost.addTab(tabHost
                .newTabSpec(TAB_3)
                .setIndicator(TAB_3)
                .setContent(new Intent(this, UserCenter.class)));
    }

    private void onclick() {
        this.group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Loads all eight drawables on every check change, a normal and a selected image for
            // each button, then applies them in one of four nearly identical cases. For example,
            // checking radio_button2 gives child 2 dr_c1 and color font1, gives children 0, 1 and
            // 3 dr_a, dr_b and dr_d with font2, and shows TAB_2. Adding a fifth tab needs a new
            // drawable pair, a new case, and an extra child update in every existing case.
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //获取Drawble资源
                Drawable dr_a = getResources().getDrawable(R.drawable.dh_1);
                //这里必须要设置图片大小，否则不显示
                dr_a.setBounds(0, 0, dr_a.getMinimumWidth(), dr_a.getMinimumHeight());
                Drawable dr_a1 = getResources().getDrawable(R.drawable.dh_1select);
                //这里必须要设置图片大小，否则不显示
                dr_a1.setBounds(0, 0, dr_a1.getMinimumWidth(), dr_a1.getMinimumHeight());

                //获取Drawble资源
                Drawable dr_b = getResources().getDrawable(R.drawable.dh_2);
                //这里必须要设置图片大小，否则不显示
                dr_b.setBounds(0, 0, dr_b.getMinimumWidth(), dr_b.getMinimumHeight());
                Drawable dr_b1 = getResources().getDrawable(R.drawable.dh_2select);
                //这里必须要设置图片大小，否则不显示
                dr_b1.setBounds(0, 0, dr_b1.getMinimumWidth(), dr_b1.getMinimumHeight());


                //获取Drawble资源
                Drawable dr_c = getResources().getDrawable(R.drawable.dh_3);
                //这里必须要设置图片大小，否则不显示
                dr_c.setBounds(0, 0, dr_c.getMinimumWidth(), dr_c.getMinimumHeight());
                Drawable dr_c1 = getResources().getDrawable(R.drawable.dh_3select);
                //这里必须要设置图片大小，否则不显示
                dr_c1.setBounds(0, 0, dr_c1.getMinimumWidth(), dr_c1.getMinimumHeight());

                Drawable dr_d = getResources().getDrawable(R.drawable.dh_4);
                //这里必须要设置图片大小，否则不显示
                dr_d.setBounds(0, 0, dr_d.getMinimumWidth(), dr_d.getMinimumHeight());
                Drawable dr_d1 = getResources().getDrawable(R.drawable.dh_4select);
                //这里必须要设置图片大小，否则不显示
                dr_d1.setBounds(0, 0, dr_d1.getMinimumWidth(), dr_d1.getMinimumHeight());
                // The cases assume child i of the group is the button with id radio_button i and
                // that children 0 to 3 are all RadioButtons. A different child order would
                // highlight the wrong button, and a child of another type would throw
                // ClassCastException. An id that matches no case changes neither the buttons nor
                // the tab.
                switch (checkedId) {
                    case R.id.radio_button0:
                        ((RadioButton) group.getChildAt(0)).setCompoundDrawables(null, dr_a1, null, null);
                        ((RadioButton) group.getChildAt(0)).setTextColor(getResources().getColor(R.color.font1));
                        ((RadioButton) group.getChildAt(1)).setCompoundDrawables(null, dr_b, null, null);
                        ((RadioButton) group.getChildAt(1)).setTextColor(getResources().getColor(R.color.font2));
                        ((RadioButton) group.getChildAt(2)).setCompoundDrawables(null, dr_c, null, null);
                        ((RadioButton) group.getChildAt(2)).setTextColor(getResources().getColor(R.color.font2));
                        ((RadioButton) group.getChildAt(3)).setCompoundDrawables(null, dr_d, null, null);
                        ((RadioButton) group.getChildAt(3)).setTextColor(getResources().getColor(R.color.font2));
                        tabHost.setCurrentTabByTag(TAB_0);
                        break;
                    case R.id.radio_button1:
                        ((RadioButton) group.getChildAt(0)).setCompoundDrawables(null, dr_a, null, null);
                        ((RadioButton) group.getChildAt(0)).setTextColor(getResources().getColor(R.color.font2));
                        ((RadioButton) group.getChildAt(1)).setCompoundDrawables(null, dr_b1, null, null);
                        ((RadioButton) group.getChildAt(1)).setTextColor(getResources().getColor(R.color.font1));
                        ((RadioButton) group.getChildAt(2)).setCompoundDrawables(null, dr_c, null, null);
                        ((RadioButton) group.getChildAt(2)).setTextColor(getResources().getColor(R.color.font2));
                        ((RadioButton) group.getChildAt(3)).setCompoundDrawables(null, dr_d, null, null);
                        ((RadioButton) group.getChildAt(3)).setTextColor(getResources().getColor(R.color.font2));
                        tabHost.setCurrentTabByTag(TAB_1);
                        break;
                    case R.id.radio_button2:
                        ((RadioButton) group.getChildAt(0)).setCompoundDrawables(null, dr_a, null, null);
                        ((RadioButton) group.getChildAt(0)).setTextColor(getResources().getColor(R.color.font2));
                        ((RadioButton) group.getChildAt(1)).setCompoundDrawables(null, dr_b, null, null);
                        ((RadioButton) group.getChildAt(1)).setTextColor(getResources().getColor(R.color.font2));
                        ((RadioButton) group.getChildAt(2)).setCompoundDrawables(null, dr_c1, null, null);
                        ((RadioButton) group.getChildAt(2)).setTextColor(getResources().getColor(R.color.font1));
                        ((RadioButton) group.getChildAt(3)).setCompoundDrawables(null, dr_d, null, null);
                        ((RadioButton) group.getChildAt(3)).setTextColor(getResources().getColor(R.color.font2));
                        tabHost.setCurrentTabByTag(TAB_2);
                        break;
                    case R.id.radio_button3:
                        ((RadioButton) group.getChildAt(0)).setCompoundDrawables(null, dr_a, null, null);
                        ((RadioButton) group.getChildAt(0)).setTextColor(getResources().getColor(R.color.font2));
                        ((RadioButton) group.getChildAt(1)).setCompoundDrawables(null, dr_b, null, null);
                        ((RadioButton) group.getChildAt(1)).setTextColor(getResources().getColor(R.color.font2));
                        ((RadioButton) group.getChildAt(2)).setCompoundDrawables(null, dr_c, null, null);
                        ((RadioButton) group.getChildAt(2)).setTextColor(getResources().getColor(R.color.font2));
                        ((RadioButton) group.getChildAt(3)).setCompoundDrawables(null, dr_d1, null, null);
                        ((RadioButton) group.getChildAt(3)).setTextColor(getResources().getColor(R.color.font1));
                        tabHost.setCurrentTabByTag(TAB_3);
                        break;
                }
            }

        });

        // Passes this activity and Const.Url_Version to GetWelcomeSet.getImageUrlData. This runs
        // once per onCreate, after the tabs and the listener are in place.
        new GetWelcomeSet(this).getImageUrlData(Const.Url_Version);
    }

    @Override
    protected void onDestroy() {
        // The Timer's thread would otherwise outlive this instance.
        tExit.cancel();
        // Timer.cancel also discards any tasks still scheduled on tExit, so task cannot start
        // after the activity is torn down.
        super.onDestroy();
    }

}
