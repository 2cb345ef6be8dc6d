/*
 * Binds a feed list to a ListView using five row layouts, picked per item from its view-style
 * text. getItemViewType maps that text to a type. getView inflates the matching layout with a
 * holder subclass once and reuses it later through the view tag, then fills the shared header and
 * the type's summary. Tapping a row opens a detail page: the video page for video rows and the web
 * page for all others. Tapping the cross shows a pop-up next to it, and tapping the pop-up runs
 * deleteCell, which shrinks the row and drops its item once the animation ends.
 */
package com.solrifen.next.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gu.baselibrary.utils.DateUtils;
import com.gu.baselibrary.utils.FrescoUtils;
import com.gu.baselibrary.view.EasyDialog;
import com.solrifen.next.R;
import com.solrifen.next.bean.FeedBean;
import com.solrifen.next.bean.LoginUserBean;
import com.solrifen.next.utils.BaseUtils;
import com.solrifen.next.utils.GoDetailPageUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ClassifyListAdapter extends BaseAdapter {

    private final static int ANIMATION_DURATION = 1000;


    private LayoutInflater inflater;
    private Context context;

    /**
     * Kept by reference, so removals in deleteCell also change the caller's list.
     */
    private List<FeedBean.FeedsEntity> list;
    /**
     * Type codes must stay between 0 and 4, because getViewTypeCount returns 5 and ListView
     * requires each type to be below that count.
     */
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_VIDEO = 2;
    private static final int TYPE_AUDIO = 3;
    private static final int TYPE_MIXTURE = 4;

    /**
     * Views present in every row layout; each subclass adds its own summary views, and the holder
     * is stored as the row's tag for reuse.
     */
    public class BaseHolder {
        public SimpleDraweeView media_icon;
        public TextView media_name;
        public TextView style_tv;
        public TextView title_tv;
        public TextView comment_tv;
        public ImageView unlike_iv;
        public RelativeLayout unlike_rl;
        public RelativeLayout content_ll;
    }

    public class ImageHolder extends BaseHolder {
        public SimpleDraweeView summ_iv;
        public TextView img_num_tv;
    }

    public class TextHolder extends BaseHolder {
        public TextView summ_tv;
    }

    public class VideoHolder extends BaseHolder {
        public SimpleDraweeView summ_iv;
    }

    public class AudioHolder extends BaseHolder {
        public SimpleDraweeView summ_iv;
    }

    public class MixtureHolder extends BaseHolder{
        public SimpleDraweeView summ_iv;
        public TextView summ_tv;
    }

    /**
     * The inflater is taken once from the given context and reused for every row.
     */
    public ClassifyListAdapter(Context context, List<FeedBean.FeedsEntity> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when an item is removed.
        return position;
    }

    @Override
    public int getViewTypeCount(){
        // Must equal the number of TYPE_ codes so that the ListView keeps a separate pool of
        // recycled views for each layout.
        return 5;
    }

    @Override
    public int getItemViewType(int position){
        String style = list.get(position).getView_style();
        // Any style outside the five listed texts falls back to the mixture layout; for example
        // 纯文字 gives 1, while an unknown string gives 4. A null style throws in the string switch.
        int TYPE = TYPE_MIXTURE;
        switch (style){
            case "纯文字":
                TYPE = TYPE_TEXT;
                break;
            case "图集":
                TYPE = TYPE_IMAGE;
                break;
            case "音频":
                TYPE = TYPE_AUDIO;
                break;
            case "视频":
                TYPE = TYPE_VIDEO;
                break;
            case "混合":
                TYPE = TYPE_MIXTURE;
                break;
        }
        return TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int finalPosition = position;//用于删除方法中的记录位置
        final int type = getItemViewType(position);
        final FeedBean.FeedsEntity feedsEntity = list.get(position);
        BaseHolder holder = null;

        // A row is inflated only when the ListView has no recycled view to pass in; the ListView
        // recycles views by type, so a recycled view already carries a holder of the matching
        // subclass.
        if (convertView == null) {
            switch (type) {
                case TYPE_IMAGE:
                    holder = new ImageHolder();
                    convertView = inflater.inflate(R.layout.item_classify_image, parent, false);
                    ((ImageHolder) holder).summ_iv = (SimpleDraweeView) convertView.findViewById(R.id.summ_iv);
                    ((ImageHolder) holder).img_num_tv = (TextView) convertView.findViewById(R.id.img_num_tv);
                    break;
                case TYPE_TEXT:
                    holder = new TextHolder();
                    convertView = inflater.inflate(R.layout.item_classify_text, parent, false);
                    ((TextHolder) holder).summ_tv = (TextView) convertView.findViewById(R.id.summ_tv);
                    break;
                case TYPE_VIDEO:
                    holder = new VideoHolder();
                    convertView = inflater.inflate(R.layout.item_classify_video, parent, false);
                    ((VideoHolder) holder).summ_iv = (SimpleDraweeView) convertView.findViewById(R.id.summ_iv);
                    break;
                case TYPE_AUDIO:
                    holder = new AudioHolder();
                    convertView = inflater.inflate(R.layout.item_classify_audio, parent, false);
                    ((AudioHolder) holder).summ_iv = (SimpleDraweeView) convertView.findViewById(R.id.summ_iv);
                    break;
                case TYPE_MIXTURE:
                    holder = new MixtureHolder();
                    convertView = inflater.inflate(R.layout.item_classify_mixture, parent, false);
                    ((MixtureHolder) holder).summ_iv = (SimpleDraweeView) convertView.findViewById(R.id.summ_iv);
                    ((MixtureHolder) holder).summ_tv = (TextView) convertView.findViewById(R.id.summ_tv);
                    break;
            }

            // Sizing and view lookups run only once per inflated row; recycled rows skip them.
            if (convertView != null) {
                AutoUtils.autoSize(convertView);
                // All five layouts use the same header ids, so one block fills the BaseHolder part
                // of whichever subclass was created.
                holder.media_icon = (SimpleDraweeView) convertView.findViewById(R.id.media_icon);
                holder.media_name = (TextView) convertView.findViewById(R.id.media_name);
                holder.style_tv = (TextView) convertView.findViewById(R.id.style_tv);
                holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
                holder.comment_tv = (TextView) convertView.findViewById(R.id.comment_tv);
                holder.unlike_iv = (ImageView) convertView.findViewById(R.id.unlike_iv);
                holder.unlike_rl = (RelativeLayout) convertView.findViewById(R.id.unlike_rl);
                holder.content_ll = (RelativeLayout) convertView.findViewById(R.id.content_ll);
                convertView.setTag(holder);
            }
        } else {
            // The recycled row was built for this same type, so casting its tag to the matching
            // holder holds.
            switch (type) {
                case TYPE_IMAGE:
                    holder = (ImageHolder) convertView.getTag();
                    break;
                case TYPE_TEXT:
                    holder = (TextHolder) convertView.getTag();
                    break;
                case TYPE_VIDEO:
                    holder = (VideoHolder) convertView.getTag();
                    break;
                case TYPE_AUDIO:
                    holder = (AudioHolder) convertView.getTag();
                    break;
                case TYPE_MIXTURE:
                    holder = (MixtureHolder) convertView.getTag();
                    break;
            }
        }

        // Header fields are set on every bind, which overwrites whatever a recycled row showed
        // before.
        FrescoUtils.loadCircleImg(context.getResources(), holder.media_icon, Uri.parse(feedsEntity.getMedia_img_url()));
        holder.media_name.setText(feedsEntity.getMedia_name());
        // Style and formatted creation time are joined by a full-width space.
        holder.style_tv.setText(feedsEntity.getStyle() + "　" + DateUtils.ISO8601Formater(feedsEntity.getCtime()));
        holder.title_tv.setText(feedsEntity.getTitle());
        // Concatenating an empty string turns the posters count into text.
        holder.comment_tv.setText(feedsEntity.getPosters() + "");

        // Listeners are replaced on each bind, so a recycled row acts on the item it shows now.
        holder.content_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type is fixed when the row is bound: type 2 opens the video page, and every
                // other type opens the web page with the same item.
                if (type == TYPE_VIDEO){
                    GoDetailPageUtils.goToDetailPageVideo(context,v,feedsEntity.getSelf_url(),null,LoginUserBean.getInstance(),feedsEntity,null);
                } else {
                    GoDetailPageUtils.goToDetailPageWeb(context,v,feedsEntity.getSelf_url(),null,LoginUserBean.getInstance(),null,feedsEntity,null);
                }
            }
        });

        //点击叉号删除
        holder.unlike_iv.setColorFilter(context.getResources().getColor(R.color.gray));
        // Final copies let the nested listeners reach this bind's holder and row view.
        final BaseHolder finalHolder = holder;
        final View finalConvertView = convertView;
        holder.unlike_rl.setOnClickListener(new View.OnClickListener() {    //点击叉号删除
            @Override
            public void onClick(View v) {
                // The pop-up view is inflated with no parent; it is both the dialog's content and
                // the tap target that confirms removal.
                View view = LayoutInflater.from(context).inflate(R.layout.tip_unlike_text, null);
                // The dialog sits to the left of the cross. It fades and slides in from 400 px to
                // the right over 150 ms and closes on an outside touch, tinting the cross while
                // open and again once closed.
                final EasyDialog dialog = new EasyDialog(context)
                        .setLayout(view)
                        .setBackgroundColor(context.getResources().getColor(R.color.index_bg))
                        .setLocationByAttachedView(finalHolder.unlike_iv)
                        .setGravity(EasyDialog.GRAVITY_LEFT)
                        .setAnimationAlphaShow(150, 0.0f, 1.0f)
                        .setAnimationAlphaDismiss(150, 1.0f, 0.0f)
                        .setAnimationTranslationShow(EasyDialog.DIRECTION_X, 150, 400f, 0f)
                        .setAnimationTranslationDismiss(EasyDialog.DIRECTION_X, 150, 0f, 400f)
                        .setTouchOutsideDismiss(true)
                        .setMatchParent(false)
                        .setOutsideColor(context.getResources().getColor(R.color.transparent))
                        .setOnEasyDialogDismissed(new EasyDialog.OnEasyDialogDismissed() {
                            @Override
                            public void onDismissed() {
                                finalHolder.unlike_iv.setColorFilter(context.getResources().getColor(R.color.grey_dd));
                            }
                        })
                        .setOnEasyDialogShow(new EasyDialog.OnEasyDialogShow() {
                            @Override
                            public void onShow() {
                                finalHolder.unlike_iv.setColorFilter(context.getResources().getColor(R.color.index_bg));
                            }
                        });
                dialog.show();

                // The listener is attached after show; a tap collapses this row first and then
                // closes the dialog.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteCell(finalConvertView, finalPosition);
                        dialog.dismiss();
                    }
                });
            }
        });

        // For example, an image row whose count converts to 5 shows 图集 5张.
        switch (type) {
            case TYPE_IMAGE:
                FrescoUtils.loadNormalImg(((ImageHolder) holder).summ_iv, Uri.parse(feedsEntity.getSumm_img_url()));
                ((ImageHolder) holder).img_num_tv.setText("图集 " + BaseUtils.convertToInt(feedsEntity.getSumm_img_num(),0) + "张");
                break;
            case TYPE_TEXT:
                ((TextHolder) holder).summ_tv.setText(feedsEntity.getSumm());
                break;
            case TYPE_VIDEO:
                FrescoUtils.loadNormalImg(((VideoHolder) holder).summ_iv, Uri.parse(feedsEntity.getSumm_img_url()));
                break;
            case TYPE_AUDIO:
                FrescoUtils.loadNormalImg(((AudioHolder) holder).summ_iv, Uri.parse(feedsEntity.getSumm_img_url()));
                break;
            case TYPE_MIXTURE:
                FrescoUtils.loadNormalImg(((MixtureHolder) holder).summ_iv, Uri.parse(feedsEntity.getSumm_img_url()));
                ((MixtureHolder) holder).summ_tv.setText(feedsEntity.getSumm());
                break;
        }

        return convertView;
    }

    /**
     * The item leaves the list only when the collapse ends, so the row keeps its data during the
     * 400 ms animation. index is the bind-time position; the item is taken at the tap, so another
     * row removed meanwhile does not shift which item goes.
     */
    private void deleteCell(final View v, final int index) {
        final FeedBean.FeedsEntity item = list.get(index);
        Animation.AnimationListener al = new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                list.remove(item);
                // Rebinding after removal lets the collapsed row's view show whichever item now
                // holds its position.
                notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        };
        collapse(v, al);
    }

    /**
     * Shrinks the view to nothing around its own centre over 400 ms, speeding up as it goes; a
     * null listener is skipped. With factor 1.0 the curve is t², so halfway through (0.25) the
     * view is still at 75% size.
     */
    private void collapse(final View v, Animation.AnimationListener al) {
        ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        animation.setDuration(400);
        animation.setInterpolator(new AccelerateInterpolator(1.0f));
        if (al != null) {
            animation.setAnimationListener(al);
        }
        v.startAnimation(animation);
    }

}
