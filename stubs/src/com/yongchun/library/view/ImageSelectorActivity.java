// Stand-in: the image selector library's picker. Lists the image files in the device's pictures
// folder, lets the user tick up to maxSelectNum of them and returns their paths in "outputList".
package com.yongchun.library.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows the files as a plain checkable list of paths under a Done button, with no thumbnails. A
 * tick beyond the limit is undone with a toast. Only Done sets RESULT_OK, so Back leaves Android's
 * default canceled result.
 */
public class ImageSelectorActivity extends Activity {
    public static final int REQUEST_IMAGE = 66;
    public static final String REQUEST_OUTPUT = "outputList";
    public static final String EXTRA_MAX_SELECT_NUM = "MaxSelectNum";
    public static final String EXTRA_SELECT_MODE = "SelectMode";
    public static final int MODE_MULTIPLE = 1;
    public static final int MODE_SINGLE = 2;

    private final ArrayList<String> mPaths = new ArrayList<>();
    private ListView mListView;
    private int mMaxSelectNum;

    /**
     * Ignores isShow, enablePreview and enableCrop, so unlike the library this stub never offers a
     * camera entry, preview or cropping.
     */
    public static void startByFragment(Fragment fragment, int maxSelectNum, int mode, boolean isShow,
                                       boolean enablePreview, boolean enableCrop) {
        Intent intent = new Intent(fragment.getActivity(), ImageSelectorActivity.class);
        intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
        intent.putExtra(EXTRA_SELECT_MODE, mode);
        fragment.startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMaxSelectNum = getIntent().getIntExtra(EXTRA_MAX_SELECT_NUM, 9);
        if (getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTIPLE) == MODE_SINGLE) {
            mMaxSelectNum = 1;
        }
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                String name = f.getName().toLowerCase();
                if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                    mPaths.add(f.getAbsolutePath());
                }
            }
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("完成");
        root.addView(done);
        mListView = new ListView(this);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, mPaths));
        root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListView.getCheckedItemCount() > mMaxSelectNum) {
                    mListView.setItemChecked(position, false);
                    Toast.makeText(ImageSelectorActivity.this, "最多选择" + mMaxSelectNum + "张图片", Toast.LENGTH_SHORT).show();
                }
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> out = new ArrayList<>();
                SparseBooleanArray checked = mListView.getCheckedItemPositions();
                for (int i = 0; i < mPaths.size(); i++) {
                    if (checked.get(i)) {
                        out.add(mPaths.get(i));
                    }
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(REQUEST_OUTPUT, out));
                finish();
            }
        });
    }
}
