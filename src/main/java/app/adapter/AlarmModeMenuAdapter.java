/*
 * Drives an alarm mode menu whose rows show an icon, an editable title and a content text, and
 * slides the whole list in and out. hideMenu and showMenu animate the list's vertical offset and
 * refuse to start while either animation is running. Only the row at position 2 can be edited.
 * Tapping its title sets focusedEdit, which rebinds the list so getView gives that row focus. Done
 * or Enter then hides the keyboard, ends editing and reports the text to the listener. setListView
 * must be called before either animation.
 */
package app.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.fxw.R;
import com.lib.sdk.bean.AlarmModeMenuBean;

import java.util.List;

public class AlarmModeMenuAdapter extends BaseAdapter {
    public ListView listView;
    public Context context;
    public List<AlarmModeMenuBean> items;
    public LayoutInflater inflater;
    public ObjectAnimator hideAnimator, showAnimator;
    /**
     * Set to true once the list has slid out and to false when it starts sliding in. It is
     * separate from focusedEdit, which controls the text cursor.
     */
    public boolean editing = true;// 菜单是否处于隐藏状态
    /**
     * When true, the next bind gives the row at position 2 focus and a cursor; every other row is
     * made unfocusable.
     */
    public boolean focusedEdit = false;

    public OnMenuActionListener actionListener;
    /**
     * Points at the holder of the row bound most recently, which toggleKeyboard and setEditFocus
     * read.
     */
    public ViewHolder holder;

    public void hideMenu() {
        // A call made during either 200 ms animation is ignored, so repeated taps cannot stack
        // animators.
        if (hideAnimator != null && hideAnimator.isRunning()) return;
        if (showAnimator != null && showAnimator.isRunning()) return;

        // Moving the list up by its own height slides it fully out of view. It becomes invisible
        // only after the move ends, and any title edit is ended at that point.
        this.showAnimator = ObjectAnimator.ofFloat(listView, "translationY",  -listView.getHeight());
        showAnimator.setInterpolator(new LinearInterpolator());
        showAnimator.setDuration(200);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                listView.setVisibility(View.INVISIBLE);
                editing = true;
                setEditing(false);

            }
        });
        showAnimator.start();
    }

    public void showMenu() {
        if (hideAnimator != null && hideAnimator.isRunning()) return;
        if (showAnimator != null && showAnimator.isRunning()) return;

        this.hideAnimator = ObjectAnimator.ofFloat(listView, "translationY", 0);
        hideAnimator.setInterpolator(new LinearInterpolator());
        hideAnimator.setDuration(200);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Visibility is restored at the start, so the list can be seen while it slides
                // back to offset 0.
                listView.setVisibility(View.VISIBLE);
                editing = false;
            }
        });
        hideAnimator.start();
    }



    public AlarmModeMenuAdapter(Context context, List<AlarmModeMenuBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public final void toggleKeyboard(View v, boolean visible) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            // Shows the keyboard for the field v itself; hiding only needs v's window token.
            imm.showSoftInput(v, 0);
        } else {
            imm.hideSoftInputFromWindow((v.getApplicationWindowToken()), 0);
        }
    }

    public final void setEditFocus(boolean focus, EditText editText) {
        if (focus) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.setCursorVisible(true);
            editText.requestFocus();
            // Places the cursor after the last character; a four-letter title gets the cursor at
            // index 4.
            editText.setSelection(holder.editText.getText().length());
        } else {
            editText.clearFocus();
            editText.setFocusable(false);
            editText.setCursorVisible(false);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_alarm_mode_menu, parent, false);

            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.left_iv);
            holder.editText = (EditText) convertView
                    .findViewById(R.id.left_ed);
            holder.contentText = (TextView) convertView
                    .findViewById(R.id.right_tv);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so the view lookups run once per inflated
            // row.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.icon.setImageResource((items.get(position).icon));
        holder.editText.setText("" + items.get(position).title);
        holder.contentText.setText("" + items.get(position).content);

        // Focus is reapplied on every bind because rows are recycled and a reused view may still
        // hold focus from another position.
        if (focusedEdit && position == 2) {
            setEditFocus(true, holder.editText);
        } else {
            setEditFocus(false, holder.editText);
        }


        // Listeners are replaced on each bind so they capture the position the recycled view now
        // shows.
        holder.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 2) {// 只有第三项设置才可以编辑
                    setEditing(true);
                    toggleKeyboard(v, true);
                }
            }
        });
        holder.editText
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only these actions end editing and submit the text; other editor actions
                        // pass through untouched.
                        if (actionId == EditorInfo.IME_ACTION_DONE || (event != null
                                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                                && event.getAction() == KeyEvent.ACTION_DOWN)) {
                            toggleKeyboard(v, false);
                            setEditing(false);
                            if (actionListener != null) {
                                actionListener.onTextSubmitted(v.getText()
                                        .toString(), position);
                            }
                        }
                        // Returning false leaves the editor's default handling of the action in
                        // place.
                        return false;
                    }
                });

        // A tap anywhere on the row reaches the listener with its position; nothing is reported
        // when no listener is set.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onItemClick(v, position);
                }
            }
        });

        return convertView;
    }

    public class ViewHolder {
        public ImageView icon;
        public EditText editText;
        public TextView contentText;
    }

    public void setEditing(boolean editing) {
        // Skips the rebind when the state is unchanged, so repeated calls cause no refresh.
        if (focusedEdit == editing)
            return;
        this.focusedEdit = editing;
        notifyDataSetChanged();
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setActionListener(OnMenuActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface OnMenuActionListener {
        void onTextSubmitted(String text, int position);

        void onItemClick(View v, int position);
    }
}
