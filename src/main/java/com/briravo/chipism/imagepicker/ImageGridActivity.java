/*
 * Lets the user pick stored images. onCreate builds the bar and a three-column grid in code, then
 * loads the media store once storage reading is allowed, either at once or after the permission
 * answer. loadImages groups the images into folders; the spinner points the shared images field at
 * one folder's list, and the grid adapter reads that field on every call. Taps add to or remove
 * from selectedImages under the ImagePicker mode and limit, and returnImages hands selectedImages
 * back as the result and closes.
 */
package com.briravo.chipism.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the images stored on the device, by folder ("全部图片" first). In single mode a tap
 * returns that image; in multi mode taps mark up to the select limit and "完成" returns them.
 * The answer is ImagePicker.RESULT_CODE_ITEMS with the ArrayList of ImageItems.
 */
public class ImageGridActivity extends Activity {
    /**
     * Request code used to recognise the storage permission answer in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_STORAGE = 1;

    private ImagePicker imagePicker;
    private List<ImageFolder> folders = new ArrayList<ImageFolder>();
    /**
     * The list the grid shows: a folder's own list, not a copy, replaced when a folder is chosen.
     */
    private List<ImageItem> images = new ArrayList<ImageItem>();
    /**
     * An ArrayList, the type passed to putExtra in returnImages. Entries are the same objects as
     * in the folder lists, so a choice stays marked after switching folders.
     */
    private ArrayList<ImageItem> selectedImages = new ArrayList<ImageItem>();
    private Spinner mFolderSp;
    private Button mOkBtn;
    private GridView mImageGv;
    private ImageGridAdapter mAdapter;
    private int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePicker = ImagePicker.getInstance();
        // Each cell is a third of the screen width, e.g. 1080 px gives 360 px; this is both the
        // cell size and the load size.
        cellSize = getResources().getDisplayMetrics().widthPixels / 3;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        mFolderSp = new Spinner(this);
        // Zero width with weight 1 lets the spinner take all the width the button leaves.
        bar.addView(mFolderSp, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mOkBtn = new Button(this);
        // The finish button exists only in multi mode; single mode returns on the tap itself.
        mOkBtn.setVisibility(imagePicker.isMultiMode() ? View.VISIBLE : View.GONE);
        bar.addView(mOkBtn);
        root.addView(bar);
        mImageGv = new GridView(this);
        mImageGv.setNumColumns(3);
        // Zero height with weight 1 makes the grid fill the height under the bar.
        root.addView(mImageGv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        mAdapter = new ImageGridAdapter();
        mImageGv.setAdapter(mAdapter);
        // Shows the count before any tap, e.g. 完成(0/9) with the default limit.
        updateOkButton();
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedImages.isEmpty()) {
                    Toast.makeText(ImageGridActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
                } else {
                    returnImages();
                }
            }
        });
        mImageGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the folder currently shown, not the whole image list.
                ImageItem item = images.get(position);
                if (!imagePicker.isMultiMode()) {
                    // Single mode replaces any earlier choice with this one image and returns at
                    // once.
                    selectedImages.clear();
                    selectedImages.add(item);
                    returnImages();
                } else if (selectedImages.contains(item)) {
                    selectedImages.remove(item);
                } else if (selectedImages.size() >= imagePicker.getSelectLimit()) {
                    Toast.makeText(ImageGridActivity.this, "最多选择" + imagePicker.getSelectLimit() + "张图片",
                            Toast.LENGTH_SHORT).show();
                } else {
                    selectedImages.add(item);
                }
                // Every branch refreshes the count and redraws the grid, so the frames follow the
                // selection.
                updateOkButton();
                mAdapter.notifyDataSetChanged();
            }
        });
        mFolderSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner entries were built in folder order, so the position is a folder
                // index.
                images = folders.get(position).images;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Images load only with read permission; otherwise loading waits for the permission
        // answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_STORAGE) {
            // An empty result, as when the request is cancelled, counts as refused and closes the
            // picker.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            } else {
                Toast.makeText(this, "没有读取图片的权限", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Reads the images from MediaStore, newest first, into "全部图片" and one folder per directory.
     */
    private void loadImages() {
        // The column order here is the index order read with getString, getLong and getInt below.
        String[] projection = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED};
        // Rows come newest first, so the first image seen for a folder becomes its cover.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        ImageFolder all = new ImageFolder();
        all.name = "全部图片";
        all.path = "/";
        all.images = new ArrayList<ImageItem>();
        // The folder list is rebuilt from nothing, with the all-images entry at index 0.
        folders.clear();
        folders.add(all);
        // A null cursor leaves only the empty all-images entry.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.name = cursor.getString(0);
                item.path = cursor.getString(1);
                item.size = cursor.getLong(2);
                item.width = cursor.getInt(3);
                item.height = cursor.getInt(4);
                item.mimeType = cursor.getString(5);
                item.addTime = cursor.getLong(6);
                // Rows without a file path are dropped before being filed anywhere.
                if (item.path == null) {
                    continue;
                }
                all.images.add(item);
                // A fresh ImageFolder for the parent directory is the key for indexOf, which
                // compares with equals. On a miss it becomes the new entry, with this image as its
                // cover.
                File dir = new File(item.path).getParentFile();
                ImageFolder folder = new ImageFolder();
                folder.name = dir.getName();
                folder.path = dir.getAbsolutePath();
                int index = folders.indexOf(folder);
                if (index < 0) {
                    folder.cover = item;
                    folder.images = new ArrayList<ImageItem>();
                    folders.add(folder);
                } else {
                    folder = folders.get(index);
                }
                // The same ImageItem object goes into both the all-images list and its folder's
                // list.
                folder.images.add(item);
            }
            cursor.close();
        }
        // With no images, the all-images cover stays null.
        all.cover = all.images.isEmpty() ? null : all.images.get(0);
        List<String> names = new ArrayList<String>();
        for (ImageFolder folder : folders) {
            // Labels show the count in full-width brackets, e.g. a folder of 12 images reads
            // name（12）.
            names.add(folder.name + "（" + folder.images.size() + "）");
        }
        ArrayAdapter<String> folderAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, names);
        folderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mFolderSp.setAdapter(folderAdapter);
        // The grid starts on all images, matching the spinner's first entry.
        images = all.images;
        mAdapter.notifyDataSetChanged();
    }

    private void updateOkButton() {
        // Shows the chosen count against the limit, e.g. 3 of 9 reads 完成(3/9).
        mOkBtn.setText("完成(" + selectedImages.size() + "/" + imagePicker.getSelectLimit() + ")");
    }

    private void returnImages() {
        Intent data = new Intent();
        // The caller reads this ArrayList under EXTRA_RESULT_ITEMS when the result code is
        // RESULT_CODE_ITEMS.
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, selectedImages);
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }

    private class ImageGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled cell is reused as it is; only new cells get their size, scale and
            // padding.
            ImageView imageView = (ImageView) view;
            if (imageView == null) {
                imageView = new ImageView(ImageGridActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                // Padding of a thirtieth of the cell, 12 px for a 360 px cell, leaves the
                // background visible as the selection frame.
                int padding = cellSize / 30;
                imageView.setPadding(padding, padding, padding, padding);
            }
            ImageItem item = images.get(position);
            // A chosen image is framed in blue.
            imageView.setBackgroundColor(selectedImages.contains(item) ? 0xff33b5e5 : 0x00000000);
            // The ImagePicker loader must be set before this activity runs; each image is
            // requested at the cell size.
            imagePicker.getImageLoader().displayImage(ImageGridActivity.this, item.path, imageView,
                    cellSize, cellSize);
            return imageView;
        }
    }
}
