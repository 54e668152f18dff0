/*
 * Loads the path of every image from MediaStore once in onCreate into photos, newest first. chosen
 * records the selected paths in tap order. The grid adapter works out each cell's badge from that
 * path's position in chosen. Taps add or remove a path, within the maxNumber limit, and refresh
 * then updates the counter and redraws the grid. The confirm button returns chosen as the result.
 */
package com.pelredor.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelredor.jbyl.R;

import java.util.ArrayList;

//相册多选：列出设备图片，最多选maxNumber张，按选择顺序以"pics"返回文件路径
public class MeenoPhotoActivity extends Activity {

    /**
     * File paths from MediaStore, newest first; this list is fixed after onCreate.
     */
    private final ArrayList<String> photos = new ArrayList<>();
    /**
     * Selected paths in tap order; a path's index plus one is its badge number.
     */
    private final ArrayList<String> chosen = new ArrayList<>();
    private int maxNumber;
    private TextView tvCount;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeno_photo);
        // Defaults to 1 when the caller passes no maxNumber.
        maxNumber = getIntent().getIntExtra("maxNumber", 1);
        // Only the DATA column, the file path, is read; sorting by DATE_MODIFIED DESC puts the
        // latest pictures first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves the list empty, and the grid shows nothing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                photos.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
            }
            cursor.close();
        }
        tvCount = (TextView) findViewById(R.id.tv_photo_count);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Recycled cells are reused, so the badge below is set both visible and hidden on
                // every bind to clear any stale number.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.item_meeno_photo, parent, false);
                }
                ImageLoader.getInstance().displayImage("file://" + photos.get(position), (ImageView) view.findViewById(R.id.iv_photo));
                // indexOf returns -1 for an unselected photo; the photo picked third shows "3".
                int order = chosen.indexOf(photos.get(position));
                TextView tvOrder = (TextView) view.findViewById(R.id.tv_photo_order);
                tvOrder.setVisibility(order < 0 ? View.GONE : View.VISIBLE);
                tvOrder.setText(String.valueOf(order + 1));
                return view;
            }
        };
        GridView gridView = (GridView) findViewById(R.id.gv_photos);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String photo = photos.get(position);
                // Deselecting renumbers the later picks: removing the first of three selections
                // makes the other two show 1 and 2.
                if (chosen.contains(photo)) {
                    chosen.remove(photo);
                } else if (chosen.size() >= maxNumber) {
                    Toast.makeText(MeenoPhotoActivity.this, getString(R.string.photo_max, maxNumber), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    chosen.add(photo);
                }
                refresh();
            }
        });
        findViewById(R.id.btn_photo_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK is returned even when nothing is chosen, with an empty list.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("pics", chosen));
                finish();
            }
        });
        refresh();
    }

    private void refresh() {
        // The counter reads, for example, "2/9"; every cell is redrawn because one removal can
        // shift all the later numbers.
        tvCount.setText(chosen.size() + "/" + maxNumber);
        adapter.notifyDataSetChanged();
    }
}
