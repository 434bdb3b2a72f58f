/*
 * Share dialog that builds its rows at show time: each row is a TextView in a RecyclerView,
 * labelled by a string resource id that also serves as the action key for choose. Tapping a row
 * dismisses the dialog, then choose sends a share intent through the system chooser, copies
 * shareUrl to the clipboard, or opens the owner activity's comment screen. attach, setArticleType
 * and setNoComment must run before show, because show reads the owner activity, articleType and
 * noComment to decide which rows appear.
 */
package com.galvovex.hatie.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvovex.hatie.R;
import com.galvovex.hatie.base.BaseActivity;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Share sheet listing the targets Android itself offers (share intent, copy link) and a comment
 * entry (not after setNoComment, nor for specials, type 3). Outside share services are not part
 * of this app.
 */
public class NewShareAlertDialogRecyclerview extends Dialog {
    private final String title;
    private final String shareUrl;
    /**
     * Kept as text and parsed to an int only when the comment row is chosen.
     */
    private final String fileId;
    private String articleType;
    private boolean noComment;

    public NewShareAlertDialogRecyclerview(Context context, String title, int columnId, String columnName, String abstracts, String articleType, String shareType,
                                           String sharePic, String shareUrl, String fileId, String linkId, String posterUrl, String posterText) {
        super(context);
        this.title = title;
        this.shareUrl = shareUrl;
        this.fileId = fileId;
    }

    /**
     * The owner set here is what show checks before offering the comment row and what choose casts
     * to BaseActivity.
     */
    public void attach(Activity activity, boolean cancelOnTouchOutside) {
        setOwnerActivity(activity);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    public void setArticleType(String articleType) {
        this.articleType = articleType;
    }

    public void setNoComment() {
        noComment = true;
    }

    @Override
    public void show() {
        // Rebuilt on each show, so setter calls made between two shows take effect; the order is
        // share, copy link, then comment, which the tests' row indices 0 and 1 rely on.
        List<Integer> targets = new ArrayList<>();
        targets.add(R.string.share_system);
        targets.add(R.string.share_copy_link);
        // The comment row needs all three: no setNoComment call, an articleType other than "3",
        // and an owner that is a BaseActivity.
        if (!noComment && !"3".equals(articleType) && getOwnerActivity() instanceof BaseActivity) {
            targets.add(R.string.share_comment);
        }
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setPadding(48, 32, 48, 32);
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                int target = targets.get(position);
                ((TextView) holder.itemView).setText(target);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is closed before the chosen action opens another screen or
                        // shows a toast.
                        dismiss();
                        choose(target);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return targets.size();
            }
        });
        setTitle(title);
        setContentView(list);
        super.show();
    }

    private void choose(int target) {
        if (target == R.string.share_system) {
            // The shared text is the title, a newline, then shareUrl, which is why the test checks
            // that the text ends with a newline followed by the link.
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, title + "\n" + shareUrl);
            // The chooser wraps send; the test reads it back through Intent.EXTRA_INTENT.
            getContext().startActivity(Intent.createChooser(send, getContext().getString(R.string.share_system)));
        } else if (target == R.string.share_copy_link) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(title, shareUrl));
            ToastUtils.show(getContext().getString(R.string.share_link_copied));
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("ti", title);
            // fileId and articleType must be decimal integers here, or Integer.parseInt throws
            // NumberFormatException.
            bundle.putInt("id", Integer.parseInt(fileId));
            bundle.putInt("ty", Integer.parseInt(articleType));
            bundle.putBoolean("isDialogActivityStyle", true);
            ((BaseActivity) getOwnerActivity()).goToCommentActivity(bundle, 0);
        }
    }
}
