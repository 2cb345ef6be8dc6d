/*
 * Shows comments with the author's avatar, name, school line, like count and text, and lets the
 * user toggle a like on each. setConvert binds a row and makes the like count act as a button.
 * likeUpdates sends a PUT to the comment's own URL with /like or /unlike appended, depending on
 * its current state. On success it flips the icon, changes both the shown and the stored count,
 * fades the button in and rebinds all rows, while the liking set holds back repeat taps until the
 * request is done.
 */
package com.solrifen.next.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gu.baselibrary.baseadapter.BaseViewHolder;
import com.gu.baselibrary.baseadapter.CustomBaseAdapter;
import com.gu.baselibrary.utils.FrescoUtils;
import com.solrifen.next.R;
import com.solrifen.next.bean.CommentBean;
import com.solrifen.next.http.HttpRequest;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class CommentAdapter extends CustomBaseAdapter<CommentBean.UpdatesEntity> {

    private Context context;
    // Comments whose like or unlike request is still on its way; taps on them meanwhile are ignored.
    private Set<CommentBean.UpdatesEntity> liking = new HashSet<>();

    public CommentAdapter(Context context, int resource, List<CommentBean.UpdatesEntity> list) {
        super(context, resource, list);
        this.context = context;
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, final CommentBean.UpdatesEntity updatesEntity) {

        FrescoUtils.loadCircleImg(context.getResources(), (SimpleDraweeView) viewHolder.getView(R.id.user_icon), Uri.parse(updatesEntity.getUser_img_url()));
        viewHolder.setTextView(R.id.user_name, updatesEntity.getUser_name());
        // College, department and grade are joined by single spaces.
        viewHolder.setTextView(R.id.status_tv, updatesEntity.getUser_college() + " " + updatesEntity.getUser_depart() + " " + updatesEntity.getUser_grade());
        viewHolder.setTextView(R.id.like_num, updatesEntity.getLikes() + "");
        viewHolder.setTextView(R.id.comment_content, updatesEntity.getContent());

        final TextView likeBtn= (TextView) viewHolder.getView(R.id.like_num);
        // The icon is set on every bind, so a recycled row shows this comment's own state.
        setLikeIcon(likeBtn, updatesEntity.isUser_like());
        //点赞
        likeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeUpdates(updatesEntity,likeBtn);
            }
        });
    }

    /**
     * 点赞评论
     * @param updatesEntity
     * @param view
     */
    public void likeUpdates(final CommentBean.UpdatesEntity updatesEntity, final TextView view){
        // The comment is added here and removed in onFinished, so it stays pending until the
        // request ends, whether it succeeds, fails or is cancelled.
        if (!liking.add(updatesEntity)) {
            return;
        }
        RequestParams requestParams = null;
        // The path is chosen from the state before the request; for example, a liked comment gets
        // /unlike.
        if (updatesEntity.isUser_like()){
            requestParams = new RequestParams(updatesEntity.getSelf_url() + "/unlike");
        }else {
            requestParams = new RequestParams(updatesEntity.getSelf_url() + "/like");
        }
        HttpRequest.getInstance().request(HttpMethod.PUT, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // State is read again here, and because overlapping requests for one comment are
                // blocked, it is still the state the URL was chosen from.
                if (updatesEntity.isUser_like()){
                    setLikeIcon(view, false);
                    // The shown count is parsed from the label, so 12 becomes 11; the entity's own
                    // count is changed separately below.
                    view.setText("" + (Integer.parseInt(view.getText().toString()) - 1));
                    updatesEntity.setLikes(updatesEntity.getLikes() - 1);
                    updatesEntity.setUser_like(false);
                } else {
                    setLikeIcon(view, true);
                    view.setText("" + (Integer.parseInt(view.getText().toString()) + 1));
                    updatesEntity.setLikes(updatesEntity.getLikes() + 1);
                    updatesEntity.setUser_like(true);
                }
                startLikeAnim(view);
                // The row may show another comment by now; a rebind shows each row its own state.
                notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                liking.remove(updatesEntity);
            }
        });
    }

    /**
     * 点赞图标：liked 为 true 时 icon_good_on，否则 icon_good_off，放在文字右侧
     */
    private void setLikeIcon(TextView view, boolean liked) {
        Drawable drawableGood = context.getResources().getDrawable(liked ? R.mipmap.icon_good_on : R.mipmap.icon_good_off);
        // Bounds must be set by hand, because setCompoundDrawables draws with the drawable's
        // current bounds, unlike the WithIntrinsicBounds variant.
        drawableGood.setBounds(0, 0, drawableGood.getMinimumWidth(), drawableGood.getMinimumHeight());
        view.setCompoundDrawables(null, null, drawableGood, null);
    }

    /**
     * 点赞动画
     * @param view
     */
    public void startLikeAnim(final View view) {
        // Fades the view from transparent to fully opaque over 250 ms.
        AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        alpha.setDuration(250);
        view.startAnimation(alpha);
    }

}
