/*
 * Runs the favourites page: a playlist spinner whose first entry lists all favourites and whose
 * other entries come from the playlist provider, a grid of the chosen rows, and buttons to rename,
 * delete or reorder. Each spinner selection runs a synchronous query on the favourites provider
 * and installs a new FavoriteAdapter. Rename and delete write on background threads, then send the
 * ACTION_UPDATE_MAIN_FAVORITE broadcast. The receiver registered in onCreate catches it and
 * rebuilds the spinner once the page is visible, and onDestroy unregisters it and closes the
 * cursor. Reordering saves new positions and replaces the page with a fresh instance.
 */
package com.lanrotia.xplayer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.lanrotia.xplayer.BaseActivity;
import com.lanrotia.xplayer.R;
import com.lanrotia.xplayer.adapter.DragListAdapter;
import com.lanrotia.xplayer.adapter.FavoriteAdapter;
import com.lanrotia.xplayer.adapter.SpinnerAdapter;
import com.lanrotia.xplayer.db.MyProvider;
import com.lanrotia.xplayer.db.MySql;
import com.lanrotia.xplayer.dragsortlist.DragSortListView;
import com.lanrotia.xplayer.utils.MyUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class MainFavorite extends BaseFragment {

    /**
     * Replaced on every spinner selection; its cursor is the one the reorder dialog reads and
     * onDestroy releases.
     */
    private FavoriteAdapter adapter;
    private Spinner mTypeSpinner;
    private ImageButton mDragButton;

    private ArrayAdapter<String> mAdapterType;

    private AbsListView grid;

    protected static int LOADER_ID = "FavoriteAll".hashCode();

    /**
     * Preference key for the last spinner index; a successful delete resets it to 0 so the rebuilt
     * spinner lands on the all-favourites entry.
     */
    private static final String SPINNER_POSITION_FAVORITE = "SPINNER_POSITION_FAVORITE";

    /**
     * Name of the selected playlist, or the marker "---video---" while the all-favourites entry is
     * shown; null until the first selection. Rename, delete and reorder all act on it.
     */
    private String mCurrentPlaylistName;

    private ImageView mFavoriteDrag;
    private ImageView mFavoriteRename;
    private ImageView mFavoriteDelete;

    /**
     * Same action string that editPlaylist and removePlaylist broadcast after writing.
     */
    private IntentFilter mBroadcastFilterUpdate = new IntentFilter("ACTION_UPDATE_MAIN_FAVORITE");
    private BroadcastReceiver mOnResponceRequestUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuild the playlist spinner once the fragment is visible, retrying every second
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (MainFavorite.this.isVisible()) {
                        initSpinnerPlaylist();
                    } else {
                        // Reposts itself until the fragment is visible, or destroyed. Each
                        // broadcast starts its own retry chain.
                        mHandler.postDelayed(this, 1000L);
                    }
                }
            };
            // The first check waits one second even when the page is already visible.
            mHandler.postDelayed(runnable, 1000L);
        }
    };

    /**
     * Built with the fragment, so it posts to the looper of the thread that constructs it; the
     * receiver only uses it after onCreate has registered it.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver lives for the whole fragment,
        // not just while the view exists.
        getActivity().unregisterReceiver(mOnResponceRequestUpdate);
        // Retries still waiting for the page to show end with it, and so does the list's cursor.
        mHandler.removeCallbacksAndMessages(null);
        if (adapter != null) {
            adapter.changeCursor(null);
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the activity, which is why onDestroy must remove it before the fragment
        // goes away.
        getActivity().registerReceiver(mOnResponceRequestUpdate, mBroadcastFilterUpdate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutFavorite(), container, false);
        grid = rootView.findViewById(R.id.grid);
        initList(rootView);

        return rootView;
    }

    /**
     * Maps the layout setting to a resource: 1, 2 and 3 pick the two-, three- and four-column
     * grids, and any other value, e.g. 0, picks the list.
     */
    private int getLayoutFavorite() {
        int resID;
        switch (BaseActivity.sLayout) {
            case 1:
                resID = R.layout.fragment_favorite_grid_2;
                break;
            case 2:
                resID = R.layout.fragment_favorite_grid_3;
                break;
            case 3:
                resID = R.layout.fragment_favorite_grid_4;
                break;
            default:
                resID = R.layout.fragment_favorite_list;
                break;
        }
        return resID;
    }

    /**
     * The three action buttons share one listener that dispatches on the view id. The spinner is
     * built last because its selection handler uses the grid and the buttons found first.
     */
    protected void initList(View rootView) {
        mTypeSpinner = rootView.findViewById(R.id.spinnerPlaylist);
        View.OnClickListener onClickListenuner = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.favoriteDelete:
                        removePlaylist();
                        break;
                    case R.id.favoriteDrag:
                        showDragDialog();
                        break;
                    case R.id.favoriteRename:
                        editPlaylist();
                        break;
                }
            }
        };

        mFavoriteDrag = rootView.findViewById(R.id.favoriteDrag);
        mFavoriteRename = rootView.findViewById(R.id.favoriteRename);
        mFavoriteDelete = rootView.findViewById(R.id.favoriteDelete);

        mFavoriteDrag.setOnClickListener(onClickListenuner);
        mFavoriteRename.setOnClickListener(onClickListenuner);
        mFavoriteDelete.setOnClickListener(onClickListenuner);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Cursor cursor = (Cursor) adapterView.getItemAtPosition(i);

                // Passes the tapped row's cursor and its position on to playback.
                playVideosDB(getActivity(), cursor, i, true);
            }
        });

        initSpinnerPlaylist();
    }

    /**
     * Queries the playlist names synchronously and rebuilds the spinner from scratch, so it also
     * refreshes the list after a rename or delete. Index 0 is the all-favourites label; playlist
     * names follow in the provider's order, as no sort order is given.
     */
    private void initSpinnerPlaylist() {
        ArrayList<String> names = new ArrayList<String>();

        String[] from = {"playlist_name"};

        names.add(getString(R.string.all_videos));
        // The projection asks only for the name column.
        Cursor cursor = getActivity().getContentResolver().query(MyProvider.PLAYLIST_URI, from, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex("playlist_name"));
                names.add(name);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        String[] spinnerArr = names.toArray(new String[0]);
        mAdapterType = new SpinnerAdapter(getActivity(), spinnerArr, SpinnerAdapter.PageType.FAVORITE);
        mAdapterType.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mTypeSpinner.setAdapter(mAdapterType);
        mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Cursor cursor;
                String[] from = {"track_name", "publishedAt"};
                int[] to = {R.id.title, R.id.titlePublishedAt};

                String selection = null;
                String[] selectionArgs = null;
                String namePlaylist = "";
                String sortOrder = null;

                String name = (String) adapterView.getItemAtPosition(position);

                // A non-zero position filters the favourites to that playlist through a bound ?
                // argument, sorts by position_playlist and shows the rename and delete buttons.
                // Position 0 shows every favourite sorted by position_video, hides those buttons
                // and gives the adapter an empty playlist name.
                if (position != 0) {
                    namePlaylist = name;
                    selection = "playlist_name = ?";
                    selectionArgs = new String[]{name};
                    mCurrentPlaylistName = name;
                    mFavoriteRename.setVisibility(View.VISIBLE);
                    mFavoriteDelete.setVisibility(View.VISIBLE);
                    sortOrder = "position_playlist";
                } else if (position == 0) {
                    mCurrentPlaylistName = "---video---";
                    mFavoriteRename.setVisibility(View.GONE);
                    mFavoriteDelete.setVisibility(View.GONE);
                    sortOrder = "position_video";
                }
                // Runs synchronously on the calling thread. Every selection creates a new cursor
                // and a new adapter; the cursor of the one before is closed.
                if (adapter != null) {
                    adapter.changeCursor(null);
                }
                cursor = getActivity().getContentResolver().query(MyProvider.FAVORITE_URI, null, selection, selectionArgs, sortOrder);

                adapter = new FavoriteAdapter(getActivity(), R.layout.row_video, cursor, from, to, namePlaylist);

                grid.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // Saved so that a rebuilt spinner or a new instance reopens this entry.
                MyUtils.putPrefInt(getActivity(), SPINNER_POSITION_FAVORITE, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A saved index past the end, e.g. 4 after the list shrank to three entries, falls back to
        // 0; setting the selection then runs the handler above, which loads the grid.
        int pos = MyUtils.getPrefInt(getActivity(), SPINNER_POSITION_FAVORITE, 0);
        if (pos < mAdapterType.getCount()) {
            mTypeSpinner.setSelection(pos);
        } else {
            mTypeSpinner.setSelection(0);
        }
    }

    private void editPlaylist() {
        final Activity ctx = getActivity();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View dialogView = inflater.inflate(R.layout.dialog_edit_video, null);
        final EditText inputTitle = dialogView.findViewById(R.id.titleEdit);
        inputTitle.setText(mCurrentPlaylistName);
        // Places the text cursor after the last character; relies on mCurrentPlaylistName having
        // been set by a spinner selection.
        inputTitle.setSelection(mCurrentPlaylistName.length());

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        builder.setTitle(R.string.dialog_edit_playlist);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Trimmed first, so " Rock " counts as "Rock". An unchanged name is reported
                // before an empty one, and only a new non-empty name goes on to the write.
                final String title = inputTitle.getText().toString().trim();

                if (title.equals(mCurrentPlaylistName)) {
                    Toast.makeText(ctx, R.string.msg_nothing_update, Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(title)) {
                    Toast.makeText(ctx, R.string.msg_cannot_edit_empty_filed, Toast.LENGTH_LONG).show();
                } else {
                    // The rename runs off the main thread and reads mCurrentPlaylistName when it
                    // runs; the broadcast it sends afterwards makes the receiver rebuild the
                    // spinner.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            MySql.renamePlaylist(ctx, mCurrentPlaylistName, title);
                            ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
                        }
                    }).start();
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.setView(dialogView);

        alert.show();
        // getButton returns a button only after show() has created the dialog's views, so the text
        // colour is set after show.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ffffff"));
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ffffff"));
    }

    private void removePlaylist() {

        // Null or empty means no playlist name is known, so no dialog is shown.
        if (TextUtils.isEmpty(mCurrentPlaylistName)) {
            return;
        }

        final Activity ctx = getActivity();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View dialogView = inflater.inflate(R.layout.dialog_remove_playlist, null);

        final CheckBox checkbox = dialogView.findViewById(R.id.checkboxIsRemoveItems);

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        // The title is the localized prompt, a space, the playlist name and " ?".
        builder.setTitle(getString(R.string.dialog_delete_playlist_body) + " " + mCurrentPlaylistName + " ?");
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Log.e("checkbox.isChecked()", "" + checkbox.isChecked());
                // Checked calls MySql.removePlaylist and unchecked calls
                // MySql.removePlaylistWithoutElements, each on its own background thread.
                if (checkbox.isChecked()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean isRemove = MySql.removePlaylist(ctx.getApplicationContext(), mCurrentPlaylistName);
                            // Only a successful removal resets the saved position to 0, before the
                            // broadcast, so the rebuilt spinner does not land on a shifted index;
                            // a failure changes nothing and shows no message.
                            if (isRemove) {
                                MyUtils.putPrefInt(ctx, SPINNER_POSITION_FAVORITE, 0);
                                ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
                            }
                        }
                    }).start();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean isRemove = MySql.removePlaylistWithoutElements(ctx.getApplicationContext(), mCurrentPlaylistName);
                            if (isRemove) {
                                MyUtils.putPrefInt(ctx, SPINNER_POSITION_FAVORITE, 0);
                                ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
                            }
                        }
                    }).start();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.setView(dialogView);
        alert.show();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ffffff"));
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Opens a drag-to-reorder dialog over the rows currently in the grid; with no adapter or no
     * cursor yet it returns without showing anything.
     */
    private void showDragDialog() {
        final Activity ctx = getActivity();

        DragSortListView listView;
        Cursor cursor;

        String[] from = {"track_name"};
        int[] to = {R.id.title};

        if (adapter != null) {
            cursor = adapter.getCursor();

            if (cursor != null) {

                LayoutInflater inflater = LayoutInflater.from(ctx);
                View dialogView = inflater.inflate(R.layout.fragment_list_drag, null);

                // Reuses the grid adapter's cursor instead of querying again, so the dialog lists
                // exactly the rows shown, in the same order.
                final DragListAdapter adapterDrag = new DragListAdapter(ctx, R.layout.row_video_drag, cursor, from, to, 0);
                listView = dialogView.findViewById(R.id.grid);
                listView.setAdapter(adapterDrag);

                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The ids come back in their new, dragged order.
                        LinkedList<String> ids = adapterDrag.getDragModel();

                        // Runs on the main thread inside the click handler; on the all-favourites
                        // entry the name passed is the "---video---" marker.
                        MySql.setNewPosition(ctx, ids, mCurrentPlaylistName);

                        // Replaces the page with a new instance, which restores the saved spinner
                        // position and queries the rows again in their new order.
                        changePage(new MainFavorite());
                        dialogInterface.dismiss();
                    }
                });

                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.create();
                alert.setView(dialogView);
                alert.show();
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ffffff"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ffffff"));
            }
        }


    }

}
