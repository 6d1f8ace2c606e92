/*
 * Lets the user pick a metro station from an alphabetically indexed list, either to open its
 * detail screen or to return its name and spelling to the caller. On creation it may show a
 * one-time guide, then hands DataLoadThread to OffIntentAsyncThread: setData loads every station
 * and orders them by the pinyin of each name's first character, and getData installs them in a
 * StationListAdapter. Building that adapter also fills the activity's alphaIndexer and sections,
 * which the side letter bar uses to jump through the list and to show a floating letter overlay.
 * Typing in the search box, or a voice result written into it, queries the local SQLite database
 * and swaps in a StationInfoAdapter; clearing the box restores the full list.
 */
package com.dalvilix.crt.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilix.crt.adapter.StationInfoAdapter;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.info.StationInfo;
import com.dalvilix.crt.sqlite.DBManager;
import com.dalvilix.crt.sqlite.MetroStationsSearchTables;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.thread.OffIntentAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Pingyin;
import com.dalvilix.crt.view.MyLetterListView;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;

public class StationActivity extends BaseActivity {

    public final static String TAG_TITLE = "title";
    public final static String TAG_ACTION = "action";
    /**
     * Selects what a tapped station does: 1 opens StationDetailActivity, any other value (the
     * default 0) returns the station to the caller and closes.
     */
    public int ACTION = 0;

    public String title;
    public OffIntentAsyncThread asyncThread;
    /**
     * 搜索框
     */
    public EditText etSearch;
    /**
     * 语音搜索
     */
    public ImageView btnVoice;

    public ArrayList<StationInfo> arrayList;//StationInfo列表信息集合
    public TitleBar titleBar;
    private MyLetterListView letterListView;
    private ListView listView;
    private StationListAdapter adapter;
    /**
     * Maps an upper-case initial (or "#") to the list position of the first station in that letter
     * group; rebuilt by each StationListAdapter constructor.
     */
    private HashMap<String, Integer> alphaIndexer;
    protected static final int RESULT_SPEECH = 1;
    private TextView overlay;
    private OverlayThread overlayThread;
    private WindowManager windowManager;
    private Handler handler;
    /**
     * Indexed by list position and the same length as the adapter's list; only positions that
     * start a letter group hold the letter, the rest stay null.
     */
    private String[] sections;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fetched before anything else because getWidget calls initOverlay, which adds the overlay
        // view to this window manager.
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_layout);
        title = getIntent().getStringExtra(TAG_TITLE);
        ACTION = getIntent().getIntExtra(TAG_ACTION, 0);
        // The guide is shown only while the stored tag is 0; saving 1 right after makes it a
        // one-time screen.
        if (ShareInfo.getTagInt(this, "stationsearch") == 0) {
            Intent intent = new Intent(StationActivity.this, GuideDialogActivity.class);
            intent.putExtra("img_str", "imgs/z_guide_stationsearch.jpg");
            startActivity(intent);
        }
        ShareInfo.saveTagInt(this, "stationsearch", 1);
        getWidget();
        // setData builds and sorts arrayList, getData hands it to setAdapter, and interrupted
        // closes the screen.
        asyncThread = new OffIntentAsyncThread(this, new DataLoadThread());
        asyncThread.execute();
    }

    public void getWidget() {
        titleBar = (TitleBar) findViewById(R.id.station_titleBar);
        titleBar.setTitle(title);
        titleBar.setLeftBtnOnClickListener("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.station_listView);
        etSearch = (EditText) findViewById(R.id.station_et_search);// 搜索框
        etSearch.addTextChangedListener(new SearchTextWatcher());// 因为要监控搜索框中字符串变化
        btnVoice = (ImageView) findViewById(R.id.station_btn_voice);// 语音搜索按钮
        btnVoice.setOnClickListener(new VoiceButtonOnclickListener());// 语音点击按钮监听
        letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        alphaIndexer = new HashMap<String, Integer>();
        handler = new Handler();
        overlayThread = new OverlayThread();
        initOverlay();
        // 点击ListView进行界面跳转
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // For ACTION 1 the target class is replaced below; otherwise this intent only
                // carries the result extras back through setResult.
                Intent intent = new Intent(StationActivity.this, getIntent().getClass());
                if (ACTION == 1) {
                    //进入站点详情界面
                    intent.setClass(StationActivity.this, StationDetailActivity.class);
                    intent.putExtra("StationDetailActivity", adapter.getItem(position).getStationid());
                    startActivity(intent);
                } else {
                    intent.putExtra("text", adapter.getItem(position).getStationName());
                    intent.putExtra("spell",
                            adapter.getItem(position).getStationNameSpell());// 传输拼音
                    setResult(RESULT_OK, intent);
                    finish();
                }
                // Runs after startActivity or finish have been requested; the pick goes into the
                // recent-search table only when a search term is present.
                if (etSearch.getText().toString().length() > 0) {
                    MetroStationsSearchTables.insert(StationActivity.this, adapter.getItem(position));
                }
            }
        });
    }

    // 生成最近搜索的站点列表
    public View addRecentlyView() {
        // Builds a stand-alone list of recent searches; constructing its StationListAdapter also
        // replaces the activity's alphaIndexer and sections.
        ArrayList<StationInfo> lists = MetroStationsSearchTables.getLists(this);
        ListView l = new ListView(this);
        StationListAdapter adapter = new StationListAdapter(this, lists);
        l.setAdapter(adapter);
        l.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
        return l;
    }

    /**
     * 设置适配器
     *
     * @param list 站点列表
     */
    private void setAdapter(List<StationInfo> list) {
        adapter = new StationListAdapter(this, list);
        listView.setAdapter(adapter);
    }

    private void initOverlay() {
        // Inflated with no parent because it is attached directly to the window below rather than
        // to the layout.
        overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Not touchable and not focusable, so the floating letter never intercepts touches or
        // input meant for the list beneath it.
        windowManager.addView(overlay, lp);
    }

    // 显示字符的监听
    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            // Letters with no station in the list have no indexer entry and are ignored.
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                listView.setSelection(position);
                // The position is the start of a letter group, so sections holds the letter there;
                // for sort keys AB, AC, BA, touching B selects position 2 and shows B.
                overlay.setText(sections[position]);
                overlay.setVisibility(View.VISIBLE);
                // Cancelling the pending hide first makes each new letter restart the 500 ms
                // timer, so dragging across letters keeps the overlay visible.
                handler.removeCallbacks(overlayThread);
                // 延迟后执行，让overlay为不可见
                handler.postDelayed(overlayThread, 500);
            }
        }
    }

    // 设置overlay不可见
    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            overlay.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * List adapter for the full station list; each row shows the name, a letter header at the
     * start of each initial group, a toilet icon and one icon per line number.
     */
    private class StationListAdapter extends BaseAdapter {
        /**
         * 要显示的列表数据
         */
        private List<StationInfo> list;
        /**
         * 生成列表项布局
         */
        private LayoutInflater inflater;

        /**
         * 构造方法
         *
         * @param context
         * @param list
         */
        public StationListAdapter(Context context, List<StationInfo> list) {
            super();
            this.inflater = LayoutInflater.from(context);
            this.list = list;
            // These are the activity's fields, not the adapter's, so the most recently constructed
            // adapter decides what the letter bar jumps to.
            alphaIndexer = new HashMap<String, Integer>();
            sections = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                // 当前汉语拼音首字母
                String currentStr = getAlpha(list.get(i).getSort_key());
                // 上一个汉语拼音首字母，如果不存在为" "
                String previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1).getSort_key()) : " ";
                // A header starts wherever the initial changes; for sort keys AB, AC, BA the loop
                // records A at 0 and B at 2, leaving sections[1] null. An initial that reappears
                // later overwrites its earlier position.
                if (!previewStr.equals(currentStr)) {
                    String name = getAlpha(list.get(i).getSort_key());
                    alphaIndexer.put(name, i);
                    sections[i] = name;
                }
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public StationInfo getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new row is inflated only when no old one is offered, and its
            // views are looked up once and kept in the ViewHolder tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_station, null);
                holder = new ViewHolder();
                /**
                 * 根据自定义的布局 加载要显示的内容对象
                 */
                holder.tv_name = (TextView) convertView.findViewById(R.id.list_station_tv_name);
                holder.tv_alpha = (TextView) convertView.findViewById(R.id.list_station_tv_alpha);
                holder.img_wc = (ImageView) convertView.findViewById(R.id.list_station_img_wc);
                holder.layout_stationIcon = (LinearLayout) convertView.findViewById(R.id.list_station_layout_numIcon);
                /**
                 * 放置在缓存区中
                 */
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final StationInfo info = list.get(position);
            // 设置要显示的信息
            holder.tv_name.setText(info.getStationName());

            String currentStr = getAlpha(list.get(position).getSort_key());
            // Uses the same neighbour comparison as the constructor, so headers appear exactly at
            // the positions recorded in alphaIndexer.
            String previewStr = (position - 1) >= 0 ? getAlpha(list.get(position - 1).getSort_key()) : " ";
            // currentStr和previewStr不相等时，代表该字母下有数据，字母的现实
            if (!previewStr.equals(currentStr)) {
                holder.tv_alpha.setVisibility(View.VISIBLE);
                holder.tv_alpha.setText(currentStr);
            } else {
                holder.tv_alpha.setVisibility(View.GONE);
            }

            // INVISIBLE rather than GONE keeps the icon's space so names stay aligned whether or
            // not a toilet is shown.
            if (info.getHastoilet().equals("1")) {
                holder.img_wc.setVisibility(View.VISIBLE);
            } else {
                holder.img_wc.setVisibility(View.INVISIBLE);
            }
            // A recycled row still holds the previous station's line icons, so they must be
            // cleared before adding this station's.
            holder.layout_stationIcon.removeAllViews();
            if (info.getLineNums() != null && info.getLineNums().length() > 0) {
                // A value such as "1,3" yields two icons; a null or empty value leaves the icon
                // area empty.
                String[] arr = info.getLineNums().split(",");
                for (int i = 0; i < arr.length; i++) {

                    try {
                        ImageView imgView = new ImageView(StationActivity.this);
                        imgView.setPadding(5, 0, 0, 0);
                        // Any entry containing 国 gets ic_metro_07 and is never parsed as a number.
                        if (arr[i].contains("国")) {
                            imgView.setImageResource(R.drawable.ic_metro_07);
                        } else {
                            // Numbers other than 1, 2, 3 and 6 still add an ImageView, but with no
                            // image.
                            switch (Integer.valueOf(arr[i])) {
                                case 1:
                                    imgView.setImageResource(R.drawable.ic_metro_01);
                                    break;
                                case 2:
                                    imgView.setImageResource(R.drawable.ic_metro_02);
                                    break;
                                case 3:
                                    imgView.setImageResource(R.drawable.ic_metro_03);
                                    break;
                                case 6:
                                    imgView.setImageResource(R.drawable.ic_metro_06);
                                    break;
                            }
                        }
                        holder.layout_stationIcon.addView(imgView);
                    } catch (Exception e) {

                        // A non-numeric entry throws from Integer.valueOf before addView, so that
                        // one icon is skipped and the rest of the row still renders.
                        AppLogger.e("", e);
                    }
                }
            }

            return convertView;
        }

        private class ViewHolder {
            TextView tv_name;

            TextView tv_alpha;

            ImageView img_wc;

            LinearLayout layout_stationIcon;
        }
    }

    /**
     * 返回字符串的大写首字母，首字符不是英文字母时返回#
     *
     * @param str 拼音字符串
     * @return 首字母或#
     */
    private String getAlpha(String str) {
        if (str == null) {
            return "#";
        }

        if (str.trim().length() == 0) {
            return "#";
        }

        // Only the first non-blank character counts: " beijing" gives "B", "123" gives "#", and
        // null or blank input gives "#".
        char c = str.trim().substring(0, 1).charAt(0);
        // 正则表达式，判断首字母是否是英文字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else {
            return "#";
        }
    }

    /**
     * 语音点击监听器
     */
    class VoiceButtonOnclickListener implements View.OnClickListener {
        // 启动系统语音识别
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);  // 一个意图对象
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "en-US");
            try {
                // The request code routes the recognizer's answer to onActivityResult; if no
                // recognizer activity exists, the catch below shows alert_08 instead.
                startActivityForResult(intent, RESULT_SPEECH);  // 识别结果在onActivityResult中回传
                // Clearing the box fires SearchTextWatcher, which puts the full station list back
                // while the recognizer is open.
                etSearch.setText("");
            } catch (ActivityNotFoundException a) {
                Toast t = Toast.makeText(getApplicationContext(),
                        R.string.alert_08,
                        Toast.LENGTH_LONG);
                t.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_SPEECH: {
                // Cancelled or empty recognitions are ignored; otherwise the first candidate is
                // written into the box, which triggers the search watcher.
                if (resultCode == RESULT_OK && null != data) {
                    // 获取语音识别的内容
                    ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // 显示在编辑框上
                    etSearch.setText(text.get(0));
                }
                break;
            }
        }
    }

    /**
     * 监控搜索框的变化
     */
    class SearchTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // Every edit reruns the search from scratch, so the list always reflects the whole
            // current text, not just the last keystroke.
            if (etSearch.getText().length() > 0) {
                String searchStr = etSearch.getText().toString();
                // Opened per edit and closed after both cursors are read.
                SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/crt.db", null);
                String likeStr = "%" + searchStr + "%";
                // Selects stations whose name matches, plus stations with an exit description that
                // matches whose name does not, so no station is returned twice; all three
                // placeholders take the same %term% pattern.
                String str = "select * from M_STATION where id in (select ID from M_STATION where NAME like ?) or id in (select distinct(STATIONID) from M_EXITS where DES like ?  and STATIONID not in (select ID from M_STATION where NAME like ?))";
                Cursor cursor = sqLiteDatabase.rawQuery(str, new String[]{likeStr, likeStr, likeStr});
                final ArrayList<StationInfo> tempLists1 = new ArrayList<StationInfo>();
                final ArrayList<StationInfo> tempLists2 = new ArrayList<StationInfo>();
                while (cursor.moveToNext()) {
                    final StationInfo info = new StationInfo();
                    info.setStationid(cursor.getString(cursor.getColumnIndex("ID")));
                    info.setAdd1(cursor.getString(cursor.getColumnIndex("ADD1")));
                    info.setAdd2(cursor.getString(cursor.getColumnIndex("ADD2")));
                    info.setAdd3(cursor.getString(cursor.getColumnIndex("ADD3")));
                    info.setAdd4(cursor.getString(cursor.getColumnIndex("ADD4")));
                    info.setAdd5(cursor.getString(cursor.getColumnIndex("ADD5")));
                    info.setExits(cursor.getString(cursor.getColumnIndex("EXITS")));
                    info.setHastoilet(cursor.getString(cursor.getColumnIndex("HASTOILET")));
                    info.setIsJunction(cursor.getString(cursor.getColumnIndex("ISJUNCTION")));
                    info.setIsopen(cursor.getString(cursor.getColumnIndex("ISOPEN")));
                    info.setLat(cursor.getString(cursor.getColumnIndex("LAT")));
                    info.setLineIDs(cursor.getString(cursor.getColumnIndex("LINEIDS")));
                    info.setLineNums(cursor.getString(cursor.getColumnIndex("LINENUMS")));
                    info.setLng(cursor.getString(cursor.getColumnIndex("LNG")));
                    info.setStationid(cursor.getString(cursor.getColumnIndex("ID")));
                    info.setStationName(cursor.getString(cursor.getColumnIndex("NAME")));
                    info.setStationNameSpell(cursor.getString(cursor.getColumnIndex("NAMESPELL")));

                    // 站名匹配的开通站点排在前面，其余按出口描述匹配并带上出口信息
                    if (info.getStationName().contains(searchStr)) {
                        // Name matches carry no exit details, since the match is on the station
                        // itself.
                        info.setNearInfo("");
                        info.setAddressInfo("");
                        // Only stations with ISOPEN "1" are kept; name matches that are not open
                        // are dropped from the results.
                        if (info.getIsopen().equals("1")) {
                            tempLists1.add(info);
                        }
                    } else {
                        // Collects the exits of a station that matched only through an exit
                        // description.
                        Cursor cursor2 = sqLiteDatabase.rawQuery("select * from M_EXITS where STATIONID='" + info.getStationid() + "'", null);
                        // When a station has several exits, the last exit with a usable value wins
                        // for each field.
                        while (cursor2.moveToNext()) {
                            String des = cursor2.getString(cursor2.getColumnIndex("DES"));
                            String name = cursor2.getString(cursor2.getColumnIndex("NAME"));
                            // Columns holding the literal text "null" are skipped so they do not
                            // overwrite an earlier exit's value.
                            if (!des.equals("null")) {
                                info.setNearInfo(des);
                            }
                            if (!name.equals("null")) {
                                info.setAddressInfo(name);
                            }
                        }
                        cursor2.close();
                        tempLists2.add(info);
                    }
                }
                cursor.close();
                sqLiteDatabase.close();
                // Name matches are listed before exit-description matches, each group keeping the
                // query's row order.
                final ArrayList<StationInfo> stationLists = new ArrayList<StationInfo>();
                stationLists.addAll(tempLists1);
                stationLists.addAll(tempLists2);
                final StationInfoAdapter stationAdapter = new StationInfoAdapter(StationActivity.this, stationLists, etSearch.getText().toString());
                listView.setAdapter(stationAdapter);
                // 点击ListView进行界面跳转
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        Intent intent = new Intent(StationActivity.this, getIntent().getClass());
                        // Clearing the box restores the original adapter but keeps this listener,
                        // so the item is taken from whichever adapter the list currently shows.
                        StationInfo item = listView.getAdapter() == adapter ? adapter.getItem(position) : stationAdapter.getItem(position);
                        if (ACTION == 1) {
                            //进入站点详情界面
                            intent.setClass(StationActivity.this, StationDetailActivity.class);
                            intent.putExtra("StationDetailActivity", item.getStationid());
                            startActivity(intent);
                        } else {
                            intent.putExtra("text", item.getStationName());
                            intent.putExtra("spell",
                                    item.getStationNameSpell());// 传输拼音
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
            } else {

                // Empty text puts back the full, letter-indexed adapter built after loading.
                listView.setAdapter(adapter);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    public class DataLoadThread implements DataInterface {

        @Override
        public void setData() {

            // Maps each possibly renamed station name to its index in tempList; if two stations
            // shared a name, only the later index would remain.
            Map<String, Integer> map = new HashMap<String, Integer>();
            arrayList = new ArrayList<StationInfo>();
            ArrayList<StationInfo> tempList = new ArrayList<StationInfo>();
            ArrayList<StationInfo> allList = StationInfo.getLists(StationActivity.this);
            String[] arr_temp = new String[allList.size()];
            for (int i = 0; i < allList.size(); i++) {
                StationInfo info = allList.get(i);
                info.setStationid(info.getStationid());
                // 多音字站名临时换成同音字，以便按正确读音排序
                if (info.getStationName().equals("重庆北站")) {
                    info.setStationName("冲庆北站");
                } else if (info.getStationName().equals("长福路")) {
                    info.setStationName("场福路");
                } else if (info.getStationName().equals("曾家岩")) {
                    info.setStationName("增家岩");
                } else {
                    info.setStationName(info.getStationName());
                }
                // The sort key comes from the substituted name, so letter headers follow the
                // intended reading of each polyphonic name.
                info.setSort_key(Pingyin.stringToPinYin(info.getStationName()));
                arr_temp[i] = info.getStationName();
                map.put(info.getStationName(), i);
                tempList.add(info);
            }
            // list 与 arr_temp 共用同一数组，排序后按拼音顺序遍历
            List<String> list = Arrays.asList(arr_temp);
            // Arrays.sort is stable, so names whose first character has the same pinyin keep their
            // loading order.
            Arrays.sort(arr_temp, new PinyinComparator());
            for (int j = 0; j < list.size(); j++) {
                // Looks up the station for each sorted name through the map, rebuilding arrayList
                // in pinyin order.
                StationInfo info = tempList.get(map.get(list.get(j)));
                // Restores the real names after sorting, so only the order and the sort key
                // reflect the substituted characters.
                if (info.getStationName().equals("冲庆北站")) {
                    info.setStationName("重庆北站");
                } else if (info.getStationName().equals("场福路")) {
                    info.setStationName("长福路");
                } else if (info.getStationName().equals("增家岩")) {
                    info.setStationName("曾家岩");
                }
                arrayList.add(info);
            }

            // Stores "temp" in the static MyAsyncThread.RESPONDING field, a value shared by every
            // user of that class.
            MyAsyncThread.RESPONDING = "temp";
        }

        @Override
        public void getData() {
            // Installs the sorted list, which also builds the letter index used by the side bar.
            setAdapter(arrayList);
        }

        @Override
        public void interrupted() {
            // If loading is interrupted the screen closes rather than showing an empty list.
            finish();
        }
    }

    /**
     * 拼音比较器
     *
     */
    class PinyinComparator implements Comparator<Object> {
        @Override
        public int compare(Object arg0, Object arg1) {
            // Only the first character is compared, and an empty name would make charAt throw.
            char pinyin0 = ((String) arg0).charAt(0);
            char pinyin1 = ((String) arg1).charAt(0);
            String str1 = concatPinyinStringArray(PinyinHelper.toHanyuPinyinStringArray(pinyin0));
            String str2 = concatPinyinStringArray(PinyinHelper.toHanyuPinyinStringArray(pinyin1));
            // Compares the concatenated readings of the two first characters; for 冲庆北站 against
            // 增家岩, a reading starting with c sorts before one starting with z.
            return str1.compareTo(str2);
        }

        private String concatPinyinStringArray(String[] pinyinArray) {
            StringBuffer pinyinSbf = new StringBuffer();
            // A character with no Chinese reading, such as a Latin letter, gives a null array and
            // becomes an empty string, which sorts before every reading.
            if ((pinyinArray != null) && (pinyinArray.length > 0)) {
                for (int i = 0; i < pinyinArray.length; i++) {
                    pinyinSbf.append(pinyinArray[i]);
                }
            }
            return pinyinSbf.toString();
        }

    }


}
