/*
 * Shows a list of charge items read from a local ChargeDatabase cursor, one row per item with
 * title, info, a point count, a state label and an icon, and greys out rows whose state is 3 or
 * higher. onCreate opens the database, binds its cursor to the list and, when the network is up,
 * runs WSMobirixDoor.ChargeRefresh on a worker thread behind a progress dialog, then requeries on
 * the UI thread. Tapping a row either launches the item's installed package or passes the row to
 * ChargeDatabase.ChargeClicked. Each resume calls checkInstalled, which switches the result to OK
 * once installs are reported finished, and onDestroy closes the cursor and database.
 */
package com.ixvotec.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.door.ChargeDatabase;
import com.ixvotec.door.FileUtil;
import com.ixvotec.door.R;
import com.ixvotec.door.WSMobirixDoor;

public class ActMobirixCharge extends Activity {

    /**
     * Passed as the age limit to ChargeRefresh; it is read when the refresh thread runs, so a
     * change after that does not affect the current refresh.
     */
    public static int msAgeLimit = 15;

    private ListView mList;
    private adapterCharge mAdapter;
    private ChargeDatabase mDb;
    /**
     * One cursor is shared by the adapter, the row click handler, the refresh callback and
     * checkInstalled, so every requery here updates all of them.
     */
    private Cursor mCs;
    /**
     * Built in onCreate before the adapter exists; bindView applies it to icons of rows with state
     * 3 or higher.
     */
    private ColorFilter mFilterGray;

    /**
     * ARGB white with alpha 0x30 (48 of 255), so disabled text is drawn as a faint white.
     */
    static private int msColorDisable = 0x30FFFFFF;

    private class adapterCharge extends CursorAdapter
    {
        /**
         * Holder cached in each row view's tag by newView so bindView can skip findViewById.
         */
        private class itemLay
        {
            RelativeLayout layMain;
            TextView textTitle, textInfo, textPoint, textElse;
            ImageView imageIcon;
        };

        /**
         * Column indexes are resolved once from the constructor's cursor; requery keeps the same
         * columns, so they stay valid, and getColumnIndex gives -1 for a missing column.
         */
        public int nPosID;
        public int nPosTitle;
        public int nPosInfo;
        public int nPosPoint;
        public int nPosImage;
        public int nPosCommand;
        public int nPosKind;
        public int nPosState;
        public int nPosPackage;

        public adapterCharge(Context cont, Cursor cs)
        {
            super(cont, cs);
            nPosID = cs.getColumnIndex("_id");
            nPosTitle = cs.getColumnIndex("f_title");
            nPosInfo = cs.getColumnIndex("f_info");
            nPosCommand = cs.getColumnIndex("f_command");
            nPosKind = cs.getColumnIndex("f_adskind");
            nPosState = cs.getColumnIndex("f_state");
            nPosPoint = cs.getColumnIndex("f_point");
            nPosImage = cs.getColumnIndex("f_imagefile");
            nPosPackage = cs.getColumnIndex("f_package");
        }

        /**
         * Fills a recycled row from the current cursor row; any exception is printed and the row
         * keeps whatever was already set on it.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            try {
                itemLay item = (itemLay) view.getTag();
                String title = cursor.getString(nPosTitle);
                item.textTitle.setText(title);

                String info = cursor.getString(nPosInfo);
                item.textInfo.setText(info);

                int point = cursor.getInt(nPosPoint);
                // The point count is prefixed to a fixed suffix, so a point value of 300 shows as
                // "300" followed by that text.
                item.textPoint.setText("" + point + "?? ????");

                int state = cursor.getInt(nPosState);
                String sstat = "";
                // States outside 0 to 4 leave the label empty.
                switch (state) {
                    case 0:
                        sstat = "<???>";
                        break;
                    case 1:
                        sstat = "?????";
                        break;
                    case 2:
                        sstat = "??? ???";
                        break;
                    case 3:
                        sstat = "???? ???";
                        break;
                    case 4:
                        sstat = "????? ???";
                        break;
                }
                item.textElse.setText(sstat);

                // alternate row background
                int position = cursor.getPosition();
                // Even positions get the darker 0x80202020 and odd ones 0x80404040, both half
                // transparent, so row 0 is dark, row 1 lighter, row 2 dark again.
                item.layMain.setBackgroundColor((position % 2) == 0 ? 0x80202020 : 0x80404040);

                // The icon is looked up by the row's _id; both branches set an image because a
                // recycled view would otherwise keep the previous row's icon.
                Bitmap bitmap = WSMobirixDoor.ChargeLoadImage(cursor.getLong(nPosID));
                if (bitmap != null)
                    item.imageIcon.setImageBitmap(bitmap);
                else
                    item.imageIcon.setImageResource(R.drawable.icon_charge);
                // states 3 and above are shown greyed out
                if (state < 3) {
                    // Colors and the filter are reset in both branches, since a recycled view
                    // still carries the styling of the row it showed before.
                    item.textTitle.setTextColor(0xFFC0FFC0);
                    item.textInfo.setTextColor(0xffffffff);
                    item.textPoint.setTextColor(0xffffffff);
                    item.imageIcon.setColorFilter(null);
                } else {
                    item.textTitle.setTextColor(ActMobirixCharge.msColorDisable);
                    item.textInfo.setTextColor(ActMobirixCharge.msColorDisable);
                    item.textPoint.setTextColor(ActMobirixCharge.msColorDisable);
                    item.imageIcon.setColorFilter(mFilterGray);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup viewgroup) {
            View view = null;
            try {
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflated without a parent; the holder is attached to the tag below because
                // bindView casts the tag and would fail without it.
                view = inflater.inflate(R.layout.lay_charge_item, null);
                itemLay item = new itemLay();
                item.layMain = view.findViewById(R.id.id_lay_main);
                item.textTitle = view.findViewById(R.id.id_title);
                item.textInfo = view.findViewById(R.id.id_info);
                item.textPoint = view.findViewById(R.id.id_point);
                item.textElse = view.findViewById(R.id.id_else);
                item.imageIcon = view.findViewById(R.id.id_icon);
                view.setTag(item);
            } catch (Exception ex) {
                ex.printStackTrace();
                view = null;
            }
            return view;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView to apply to this window.
        setTheme(android.R.style.Theme_NoTitleBar);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.lay_charge);

        // Defaults to cancelled; only checkInstalled switches the result to OK.
        setResult(Activity.RESULT_CANCELED);

        // Saturation 0 turns the matrix into a grayscale conversion used for disabled icons.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        mFilterGray = new ColorMatrixColorFilter(matrix);

        try {
            Button btnHelp = findViewById(R.id.id_btn_help);
            btnHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder diaBox = new AlertDialog.Builder(ActMobirixCharge.this);
                    diaBox.setTitle("????");
                    diaBox.setMessage(R.string.str_help);
                    AlertDialog dialog = diaBox.create();
                    dialog.show();
                }
            });

            mDb = new ChargeDatabase(this, true);

            // The adapter constructor reads column indexes from this cursor, so a failure here is
            // caught by the outer catch and skips the list, click handler and refresh.
            mCs = mDb.queryAllChargeItems();
            mAdapter = new adapterCharge(this, mCs);

            mList = this.findViewById(R.id.id_list);
            mList.setAdapter(mAdapter);
            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    try {
                        // The clicked position indexes the same cursor the adapter wraps, so
                        // moving it here selects the row that was tapped.
                        mCs.moveToPosition(position);
                        int kind = mCs.getInt(mAdapter.nPosKind);
                        String command = mCs.getString(mAdapter.nPosCommand);
                        String pack = mCs.getString(mAdapter.nPosPackage);
                        int state = mCs.getInt(mAdapter.nPosState);

                        // States 0 and 1 go straight to ChargeClicked; states 2 to 4 first try to
                        // launch the package, e.g. state 3 with a launcher activity starts it and
                        // returns, without one it falls through to ChargeClicked; any other state
                        // does nothing.
                        switch (state) {
                            case 0:
                            case 1:
                                break;
                            case 2:
                            case 3:
                            case 4:
                                // launch the installed app if it has a launcher activity
                                PackageManager packageManager = getPackageManager();
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.setPackage(pack);
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                ResolveInfo ri = packageManager.resolveActivity(intent, 0);
                                if (ri != null) {
                                    intent.setClassName(pack, ri.activityInfo.name);
                                    startActivity(intent);
                                    return;
                                }
                                break;
                            default:
                                return;
                        }
                        // id is the row's _id from the CursorAdapter cast to int; the last
                        // argument is true only for state 0, and the requery afterwards shows any
                        // state change.
                        ChargeDatabase.ChargeClicked(ActMobirixCharge.this, (int) id, kind, command, state == 0);
                        mCs.requery();
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // Without a network connection only a toast is shown and the list keeps the rows
            // already stored.
            if (FileUtil.isNetworkConnected(this)) {

                final ProgressDialog dlg = ProgressDialog.show(this, "???? ??????", "????? ??? ??????...", false);
                dlg.show();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The refresh runs off the UI thread; the requery and notify are posted
                        // back with runOnUiThread because the list must change on the UI thread.
                        WSMobirixDoor.ChargeRefresh(ActMobirixCharge.this, msAgeLimit, null);
                        dlg.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCs.requery();
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }).start();

            } else {
                Toast.makeText(this, "?????? ?????? ???????", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The cursor is closed before the database it came from.
        try {
            if (mCs != null)
                mCs.close();
            if (mDb != null)
                mDb.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Switches the result to OK only when ChargeCheckInstalled returns a positive count, and
     * nothing here resets it, so once OK the result stays OK.
     */
    private synchronized void checkInstalled()
    {
        int finished = ChargeDatabase.ChargeCheckInstalled(this);
        if (finished > 0) {
            setResult(Activity.RESULT_OK);
            mCs.requery();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and on every return to this screen, such as coming back from a
        // launched package, so finished installs are picked up each time.
        checkInstalled();
        super.onResume();
    }

}
