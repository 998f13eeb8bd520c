/*
 * Lists the keys being paired, one row per Key, with alternating backgrounds, an editable name,
 * the key's icon or label from KeyManager, the length of its code value, and delete and test
 * buttons. A new row is inflated on every getView call. Name edits are written straight into the
 * Key at that position, so getData returns the list with the typed names. Delete and test clicks
 * go to the listeners given to the constructor; their views carry the row position as a tag so the
 * listener can find the Key.
 */
package com.briravo.chipism.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.Key;
import com.briravo.chipism.util.KeyManager;

import java.util.List;

public class KeyPairAdapter extends BaseAdapter {
    private Context context;
    private int imageResId;
    private int bgDrawableResId;
    private int stringResId;

    private View.OnClickListener mDeleteKeyListener;
    private View.OnClickListener onTestKeyListener;
    private List<Key> mKeyList;
    private LayoutInflater inflater;


    /**
     * Both listeners are shared by all rows and tell rows apart by the Integer position tag on the
     * clicked view.
     */
    public KeyPairAdapter(Context context, View.OnClickListener mDeleteKeyListener, View.OnClickListener onTestKeyListener) {
        this.context = context;
        this.mDeleteKeyListener = mDeleteKeyListener;
        this.onTestKeyListener = onTestKeyListener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Must be called before the adapter is used, because getCount reads mKeyList.size(); it does
     * not notify the view.
     */
    public void setData(List<Key> data) {
        this.mKeyList = data;
    }

    public List<Key> getData(){
        return mKeyList;
    }

    @Override
    public int getCount() {
        return mKeyList.size();
    }

    @Override
    public Object getItem(int position) {
        return mKeyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so each text watcher added below sits on a fresh EditText
        // and watchers never pile up on one field.
        View itemView = inflater.inflate(R.layout.item_pair_key, null);
        // Even positions are white and odd ones gray; for example rows 0 and 2 are white and row 1
        // is gray.
        if(position%2==0){
            itemView.setBackgroundColor(Color.WHITE);
        }else{
            itemView.setBackgroundColor(context.getResources().getColor(R.color.background_gray));
        }
        final Key key = mKeyList.get(position);
        final LinearLayout signInfoLayout = itemView.findViewById(R.id.sign_info_layout);
        final EditText nameEd = itemView.findViewById(R.id.key_name_ed);
        ImageView keyImg = itemView.findViewById(R.id.key_img);
        TextView keyTv = itemView.findViewById(R.id.key_tv);
        ImageView downpullImg  = itemView.findViewById(R.id.downpull_img);
        TextView signLenghTv  = itemView.findViewById(R.id.sign_lengh_tv);
        ImageView deleteImg = itemView.findViewById(R.id.delete_img);
        deleteImg.setTag(position);
        Button mTestBtn = itemView.findViewById(R.id.test_btn);
        mTestBtn.setTag(position);
        FrameLayout keyIconLayout = itemView.findViewById(R.id.key_icon_layout);
        bgDrawableResId = KeyManager.getInstance().getBackGroundResId(key.getKeyNum());
        keyIconLayout.setBackgroundResource(bgDrawableResId);
        nameEd.setText(key.getName());
        // Shows the code value's character count after a space, for example " 96" for a
        // 96-character code; a null code leaves the field as inflated.
        if(key.getCodeValue()!=null){
            signLenghTv.setText(" "+key.getCodeValue().length());
        }
        // The content type is read from the Key itself here, whereas KeyGridVewAdapter asks
        // KeyManager by key number; 0 shows the image and hides the text, and any other value
        // shows the string and hides the image.
        int content = key.getContentType();
        if (content == 0) {
            imageResId = KeyManager.getInstance().getDrawableResId(key.getKeyNum());
            keyTv.setVisibility(View.GONE);
            keyImg.setImageResource(imageResId);
        } else {
            stringResId = KeyManager.getInstance().getStringResId(key.getKeyNum());
            keyImg.setVisibility(View.GONE);
            keyTv.setText(stringResId);
        }

        // 0 collapses the signal panel and shows the biao1 arrow, 1 expands it and shows biao2;
        // any other value leaves the panel as inflated.
        switch (key.getIsSignLayoutShowm()){
            case 0:
                downpullImg.setImageResource(R.drawable.biao1);
                signInfoLayout.setVisibility(View.GONE);
                break;
            case 1:
                downpullImg.setImageResource(R.drawable.biao2);
                signInfoLayout.setVisibility(View.VISIBLE);
                break;
        }

        nameEd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameEd.requestFocus();
            }
        });
        // setText ran before this watcher was added, so loading the saved name does not fire it;
        // only user edits turn the text gray and update the Key.
        nameEd.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    nameEd.setTextColor(context.getResources().getColor(R.color.gray_introdution));
                    // Writes through to the Key at the bound position, so mKeyList stays current
                    // without a separate save step.
                    mKeyList.get(position).setName(editable.toString());
                }
            });

        deleteImg.setOnClickListener(mDeleteKeyListener);
        mTestBtn.setOnClickListener(onTestKeyListener);
        return itemView;
    }

    class HoldView {
        ImageView keyImg;
        TextView keyTv;
        Button mTestBtn;
        LinearLayout keyInfoLayout;
        LinearLayout signInfoLayout;
        EditText nameEd;
        ImageView selectedImg;

        public HoldView(View convertView) {
            keyImg = convertView.findViewById(R.id.key_img);
            nameEd = convertView.findViewById(R.id.key_name_ed);
            selectedImg = convertView.findViewById(R.id.selected_img);
            keyTv = convertView.findViewById(R.id.key_tv);
        }

    }

    /**
     * Takes a row position, which is the value stored as the tag on each row's delete image.
     */
    public interface OnDeleteKeyListener {
        void deleteKey(int position);


    }

    /**
     * Takes a row position, which is the value stored as the tag on each row's test button.
     */
    public interface OnTestKeyListener {
        void testKey(int position);
    }


}
