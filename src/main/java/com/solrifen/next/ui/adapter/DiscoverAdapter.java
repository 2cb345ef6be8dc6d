/*
 * Feeds a RecyclerView from a list of DiscoverBean items, each shown as one of five card layouts
 * chosen by the bean's type. getItemViewType reads that type, onCreateViewHolder inflates the
 * matching layout into its holder class, and onBindViewHolder casts the holder back by the same
 * type and fills it from the item's OtherDiscoverBean. The list and Context passed to the
 * constructor are held by reference and read by all of these methods. Clicks on a card's inner
 * content open a detail page through GoDetailPageUtils, while other clicks on the card post a
 * DiscoverClickEvent on the default EventBus.
 */
package com.solrifen.next.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gu.baselibrary.utils.FrescoUtils;
import com.gu.baselibrary.view.AutoCardView;
import com.solrifen.next.R;
import com.solrifen.next.bean.DiscoverBean;
import com.solrifen.next.bean.LoginUserBean;
import com.solrifen.next.bean.OtherDiscoverBean;
import com.solrifen.next.event.DiscoverClickEvent;
import com.solrifen.next.utils.BaseUtils;
import com.solrifen.next.utils.GoDetailPageUtils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DiscoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * The empty list is replaced by the constructor argument, so the adapter reads the caller's
     * list directly and getItemCount and getItemViewType reflect whatever it holds at the time
     * they run.
     */
    private List<DiscoverBean> discoverBeanList = new ArrayList<>();

    /**
     * Used to start detail pages and to build the ArrayAdapter for text cards; inflation instead
     * uses the parent's context.
     */
    private Context mContext;

    /**
     * A null list is accepted here; getItemCount then reports 0, so no view is created or bound.
     */
    public DiscoverAdapter(Context mContext, List<DiscoverBean> discoverBeanList)
    {
        this.discoverBeanList = discoverBeanList;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder = null;

        // Each case inflates its own layout; adding a new type needs a case here, a matching case
        // in onBindViewHolder and a holder class.
        switch (viewType)
        {
            case DiscoverBean.FIRST_TYPE:

                // Passing false for attachToRoot gives the view the parent's layout params while
                // leaving it to the RecyclerView to attach the view itself.
                View firstView = LayoutInflater.from(parent.getContext())
                                               .inflate(R.layout.frag_discover_first, parent, false);
                holder = new FirstViewHolder(firstView);
                break;

            case DiscoverBean.IMAGE_TYPE:

                View imageView = LayoutInflater.from(parent.getContext())
                                               .inflate(R.layout.frag_discover_image, parent, false);
                holder = new ImageViewHolder(imageView);

                break;

            case DiscoverBean.MIXTURE_TYPE:

                View mixtureView = LayoutInflater.from(parent.getContext())
                                               .inflate(R.layout.frag_discover_mixture, parent, false);
                holder = new MixtureViewHolder(mixtureView);
                break;

            case DiscoverBean.TEXT_TYPE:

                View textView = LayoutInflater.from(parent.getContext())
                                                  .inflate(R.layout.frag_discover_text, parent, false);
                holder = new TextViewHolder(textView);

                break;

            case DiscoverBean.VIDEO_AUDIO_TYPE:

                View videoAudioView = LayoutInflater.from(parent.getContext())
                                               .inflate(R.layout.frag_discover_video_audio, parent, false);
                holder = new VideoAudioViewHolder(videoAudioView);

                break;

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index)
    {
        // The holder's adapter position is read and kept final so every click listener below can
        // post it as the event position.
        final int position = holder.getAdapterPosition();

        // Read for every type, but the first card ignores it and only shows a fixed background.
        final OtherDiscoverBean otherDiscoverBean = discoverBeanList.get(position)
                                                                    .getOtherDiscoverBean();

        // Switching on the item type again, rather than on the holder class, relies on
        // getItemViewType returning the same type that created this holder.
        switch (getItemViewType(position))
        {

            case DiscoverBean.FIRST_TYPE:

                final FirstViewHolder firstViewHolder = (FirstViewHolder) holder;

                FrescoUtils.loadNormalImg(firstViewHolder.bg_iv,
                                          Uri.parse("res:///" + R.mipmap.discover_first_bg));

                break;

            case DiscoverBean.IMAGE_TYPE:

                final ImageViewHolder imageViewHolder = (ImageViewHolder)holder;

                // The cover title goes through BaseUtils.getMarginText; the summary and cover
                // image are set as given.
                imageViewHolder.cover_title.setText(BaseUtils.getMarginText(otherDiscoverBean.getName()));
                imageViewHolder.cover_intro.setText(otherDiscoverBean.getSumm());
                FrescoUtils.loadNormalImg(imageViewHolder.cover_img,
                                          Uri.parse(otherDiscoverBean.getImg_url()));

                // sec_style decides which of the holder's two image blocks is shown and filled.
                switch (otherDiscoverBean.getView().getSec_style())
                {
                    // 横图
                    default:
                    // default sits before "横图" and falls through into it, so any sec_style other
                    // than "竖图" renders with the horizontal block.
                    case "横图":

                        // Both visibilities are set on every bind because a recycled holder may
                        // have last shown the other block.
                        imageViewHolder.content_view_v.setVisibility(View.GONE);
                        imageViewHolder.content_view_h.setVisibility(View.VISIBLE);

                        imageViewHolder.img_intro_h.setText(otherDiscoverBean.getView().getContent().getTitle());
                        // The image count gets a "P" suffix, e.g. an img_num of 12 shows as "12P".
                        imageViewHolder.img_pcs_h.setText(otherDiscoverBean.getView().getContent().getImg_num() + "P");
                        FrescoUtils.loadNormalImg(imageViewHolder.content_img_h, Uri.parse(otherDiscoverBean.getView().getContent().getImg_url()));

                        // Only the visible block gets a listener here; the hidden block may keep a
                        // listener from an earlier bind, but a GONE view receives no clicks.
                        imageViewHolder.content_view_h.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Opens the web detail page for the content's self_url, passing
                                // the content entity and the LoginUserBean singleton, with the
                                // last three arguments null.
                                GoDetailPageUtils.goToDetailPageWeb(mContext, v,
                                                                    otherDiscoverBean.getView().getContent().getSelf_url(),
                                                                    otherDiscoverBean.getView().getContent(),
                                                                    LoginUserBean.getInstance(), null, null, null);
                            }
                        });

                        break;

                    case "竖图":

                        // Mirror of the horizontal case, using the _v views and the same
                        // detail-page target.
                        imageViewHolder.content_view_v.setVisibility(View.VISIBLE);
                        imageViewHolder.content_view_h.setVisibility(View.GONE);

                        imageViewHolder.img_intro_v.setText(otherDiscoverBean.getView().getContent().getTitle());
                        imageViewHolder.img_pcs_v.setText(otherDiscoverBean.getView().getContent().getImg_num() + "P");
                        FrescoUtils.loadNormalImg(imageViewHolder.content_img_v, Uri.parse(otherDiscoverBean.getView().getContent().getImg_url()));

                        imageViewHolder.content_view_v.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                GoDetailPageUtils.goToDetailPageWeb(mContext, v,
                                                                    otherDiscoverBean.getView().getContent().getSelf_url(),
                                                                    otherDiscoverBean.getView().getContent(),
                                                                    LoginUserBean.getInstance(), null, null, null);
                            }
                        });

                        break;

                }

                // E.g. a name of "Foo" shows as "查看更多 Foo >"; the same text is built for every
                // content type.
                imageViewHolder.look_more.setText("查看更多 " + otherDiscoverBean.getName() + " >");

                // Clicks on the card that the inner content view does not take post a
                // DiscoverClickEvent carrying the card view and the captured adapter position.
                imageViewHolder.card_view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        EventBus.getDefault().post(new DiscoverClickEvent(imageViewHolder.card_view, position, 1));
                    }
                });

                break;

            case DiscoverBean.MIXTURE_TYPE:

                final MixtureViewHolder mixtureViewHolder = (MixtureViewHolder) holder;

                // Mixture cards show one content item with its own title, summary and image below
                // the cover.
                mixtureViewHolder.cover_title.setText(BaseUtils.getMarginText(otherDiscoverBean.getName()));
                mixtureViewHolder.cover_intro.setText(otherDiscoverBean.getSumm());
                FrescoUtils.loadNormalImg(mixtureViewHolder.cover_img,
                                          Uri.parse(otherDiscoverBean.getImg_url()));

                mixtureViewHolder.content_title.setText(otherDiscoverBean.getView().getContent().getTitle());
                mixtureViewHolder.content_intro.setText(otherDiscoverBean.getView().getContent().getSumm());
                FrescoUtils.loadNormalImg(mixtureViewHolder.content_img,
                                          Uri.parse(otherDiscoverBean.getView().getContent().getImg_url()));

                // Same web detail target and arguments as the image cards.
                mixtureViewHolder.content_view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        GoDetailPageUtils.goToDetailPageWeb(mContext, v,
                                                            otherDiscoverBean.getView().getContent().getSelf_url(),
                                                            otherDiscoverBean.getView().getContent(),
                                                            LoginUserBean.getInstance(), null, null, null);
                    }
                });

                mixtureViewHolder.look_more.setText("查看更多 " + otherDiscoverBean.getName() + " >");

                mixtureViewHolder.card_view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        EventBus.getDefault().post(new DiscoverClickEvent(mixtureViewHolder.card_view, position, 1));
                    }
                });

                break;

            case DiscoverBean.TEXT_TYPE:

                // Text cards list several plain-text titles instead of a single content item.
                final TextViewHolder textViewHolder = (TextViewHolder)holder;

                textViewHolder.cover_title.setText(BaseUtils.getMarginText(otherDiscoverBean.getName()));
                textViewHolder.cover_intro.setText(otherDiscoverBean.getSumm());
                FrescoUtils.loadNormalImg(textViewHolder.cover_img,
                                          Uri.parse(otherDiscoverBean.getImg_url()));

                // Titles are collected in plain_texts order, so ListView row i matches plain_texts
                // entry i, which the click handler depends on; an empty plain_texts list gives an
                // empty ListView.
                List<String> textData = new ArrayList<>();
                for (int i=0; i<otherDiscoverBean.getView().getContent().getPlain_texts().size(); i++)
                {
                    textData.add(otherDiscoverBean.getView().getContent().getPlain_texts().get(i).getTitle());
                }
                // A new ArrayAdapter is built on each bind; this constructor needs
                // item_discover_text_list's root to be a TextView, which shows each title string.
                textViewHolder.text_list.setAdapter(new ArrayAdapter<String>(mContext,
                                                                             R.layout.item_discover_text_list,
                                                                             textData));

                textViewHolder.text_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // Here position is the clicked ListView row, hiding the outer adapter
                        // position; the new entity copies only that row's plain_url and title.
                        OtherDiscoverBean.ViewEntity.ContentEntity.PlainTextsEntity plainTextsEntity =
                                new OtherDiscoverBean.ViewEntity.ContentEntity.PlainTextsEntity();
                        plainTextsEntity.setPlain_url(otherDiscoverBean.getView().getContent().getPlain_texts().get(position).getPlain_url());
                        plainTextsEntity.setTitle(otherDiscoverBean.getView().getContent().getPlain_texts().get(position).getTitle());


                        // Unlike the other cards, the content argument is null and the copied
                        // plain-text entity fills the sixth argument, while the URL is still the
                        // content's self_url.
                        GoDetailPageUtils.goToDetailPageWeb(mContext, view,
                                                            otherDiscoverBean.getView().getContent().getSelf_url(),
                                                            null,
                                                            LoginUserBean.getInstance(), plainTextsEntity, null, null);

                    }
                });

                textViewHolder.look_more.setText("查看更多 " + otherDiscoverBean.getName() + " >");

                textViewHolder.card_view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        EventBus.getDefault().post(new DiscoverClickEvent(textViewHolder.card_view, position, 1));
                    }
                });

                break;

            case DiscoverBean.VIDEO_AUDIO_TYPE:

                final VideoAudioViewHolder videoAudioViewHolder = (VideoAudioViewHolder)holder;

                // The cover section is filled the same way as for the other three content types.
                videoAudioViewHolder.cover_title.setText(BaseUtils.getMarginText(otherDiscoverBean.getName()));
                videoAudioViewHolder.cover_intro.setText(otherDiscoverBean.getSumm());
                FrescoUtils.loadNormalImg(videoAudioViewHolder.cover_img,
                                          Uri.parse(otherDiscoverBean.getImg_url()));

                // Only a title and image are shown for this content; there is no summary view in
                // this holder.
                videoAudioViewHolder.content_title.setText(otherDiscoverBean.getView().getContent().getTitle());
                FrescoUtils.loadNormalImg(videoAudioViewHolder.content_img,
                                          Uri.parse(otherDiscoverBean.getView().getContent().getImg_url()));

                videoAudioViewHolder.content_view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // TextUtils.equals accepts a null style; only the exact string "视频" opens
                        // the video page, and every other style, "音频" included, opens the web
                        // page.
                        if (TextUtils.equals(otherDiscoverBean.getView().getStyle(), "视频"))
                        {
                            // 视频
                            GoDetailPageUtils.goToDetailPageVideo(mContext, v,
                                                                otherDiscoverBean.getView().getContent().getSelf_url(),
                                                                otherDiscoverBean.getView().getContent(),
                                                                LoginUserBean.getInstance(), null, null);
                        }
                        else
                        {
                            // 音频
                            GoDetailPageUtils.goToDetailPageWeb(mContext, v,
                                                                otherDiscoverBean.getView().getContent().getSelf_url(),
                                                                otherDiscoverBean.getView().getContent(),
                                                                LoginUserBean.getInstance(), null, null, null);
                        }

                    }
                });

                // Picks the play-button icon; any style other than these two leaves av_button with
                // whatever image it already had.
                switch (otherDiscoverBean.getView().getStyle())
                {
                    case "视频":
                        videoAudioViewHolder.av_button.setImageResource(R.mipmap.icon_video);
                        break;
                    case "音频" :
                        videoAudioViewHolder.av_button.setImageResource(R.mipmap.icon_audio);
                        break;
                }

                videoAudioViewHolder.look_more.setText("查看更多 " + otherDiscoverBean.getName() + " >");

                videoAudioViewHolder.card_view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        EventBus.getDefault().post(new DiscoverClickEvent(videoAudioViewHolder.card_view, position, 1));
                    }
                });

                break;

        }
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty.
        return discoverBeanList != null ? discoverBeanList.size() : 0;
    }

    @Override
    public int getItemViewType(int position)
    {
        // The returned value must be one of the five DiscoverBean constants handled in
        // onCreateViewHolder and onBindViewHolder.
        return discoverBeanList.get(position).getType();
    }

    /**
     * Holds only the background image view; unlike the other holders it does not call
     * AutoUtils.autoSize.
     */
    public class FirstViewHolder extends RecyclerView.ViewHolder
    {

        public SimpleDraweeView bg_iv;

        public FirstViewHolder(View itemView)
        {
            super(itemView);

            // Views are looked up once here, so each bind only reads these fields instead of
            // calling findViewById.
            if (itemView != null)
            {
                bg_iv = (SimpleDraweeView) itemView.findViewById(R.id.bg_iv);
            }
        }

    }

    /**
     * Has the cover views shared by all content types plus two parallel content blocks, _v and _h,
     * of which onBindViewHolder shows exactly one.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder
    {

        public CardView card_view;

        public SimpleDraweeView cover_img;
        public TextView cover_title;
        public TextView cover_intro;
        public TextView look_more;

        public AutoCardView content_view_v;
        public SimpleDraweeView content_img_v;
        public TextView img_pcs_v;
        public TextView img_intro_v;

        public AutoCardView content_view_h;
        public SimpleDraweeView content_img_h;
        public TextView img_pcs_h;
        public TextView img_intro_h;

        public ImageViewHolder(View itemView)
        {
            super(itemView);

            if (itemView != null)
            {
                // AutoUtils.autoSize lets the autolayout library adapt the inflated item's
                // dimensions to the screen before the views are looked up.
                AutoUtils.autoSize(itemView);

                card_view = (CardView) itemView.findViewById(R.id.card_view);

                cover_img = (SimpleDraweeView) itemView.findViewById(R.id.cover_img);
                cover_title = (TextView) itemView.findViewById(R.id.cover_title);
                cover_intro = (TextView) itemView.findViewById(R.id.cover_intro);
                look_more = (TextView) itemView.findViewById(R.id.look_more);

                content_view_v = (AutoCardView) itemView.findViewById(R.id.content_view_v);
                content_img_v = (SimpleDraweeView) itemView.findViewById(R.id.content_img_v);
                img_pcs_v = (TextView) itemView.findViewById(R.id.img_pcs_v);
                img_intro_v = (TextView) itemView.findViewById(R.id.img_intro_v);

                content_view_h = (AutoCardView) itemView.findViewById(R.id.content_view_h);
                content_img_h = (SimpleDraweeView) itemView.findViewById(R.id.content_img_h);
                img_pcs_h = (TextView) itemView.findViewById(R.id.img_pcs_h);
                img_intro_h = (TextView) itemView.findViewById(R.id.img_intro_h);

            }
        }
    }

    /**
     * Cover views plus one content block with its own title, summary and image.
     */
    public class MixtureViewHolder extends RecyclerView.ViewHolder
    {

        public CardView card_view;

        public SimpleDraweeView cover_img;
        public TextView cover_title;
        public TextView cover_intro;
        public TextView look_more;

        public AutoCardView content_view;
        public SimpleDraweeView content_img;
        public TextView content_title;
        public TextView content_intro;

        public MixtureViewHolder(View itemView)
        {
            super(itemView);

            if (itemView != null)
            {
                AutoUtils.autoSize(itemView);

                card_view = (CardView) itemView.findViewById(R.id.card_view);

                cover_img = (SimpleDraweeView) itemView.findViewById(R.id.cover_img);
                cover_title = (TextView) itemView.findViewById(R.id.cover_title);
                cover_intro = (TextView) itemView.findViewById(R.id.cover_intro);
                look_more = (TextView) itemView.findViewById(R.id.look_more);

                content_view = (AutoCardView) itemView.findViewById(R.id.content_view);
                content_img = (SimpleDraweeView) itemView.findViewById(R.id.content_img);
                content_title = (TextView) itemView.findViewById(R.id.content_title);
                content_intro = (TextView) itemView.findViewById(R.id.content_intro);
            }
        }
    }

    /**
     * Cover views plus a ListView that onBindViewHolder fills with plain-text titles.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder
    {

        public CardView card_view;

        public SimpleDraweeView cover_img;
        public TextView cover_title;
        public TextView cover_intro;
        public TextView look_more;

        public ListView text_list;

        public TextViewHolder(View itemView)
        {
            super(itemView);

            if (itemView != null)
            {
                AutoUtils.autoSize(itemView);

                card_view = (CardView) itemView.findViewById(R.id.card_view);

                cover_img = (SimpleDraweeView) itemView.findViewById(R.id.cover_img);
                cover_title = (TextView) itemView.findViewById(R.id.cover_title);
                cover_intro = (TextView) itemView.findViewById(R.id.cover_intro);
                look_more = (TextView) itemView.findViewById(R.id.look_more);

                text_list = (ListView) itemView.findViewById(R.id.text_list);
            }
        }
    }

    /**
     * Cover views plus a content block that is an AutoLinearLayout rather than a card, and
     * av_button, which shows the video or audio icon.
     */
    public class VideoAudioViewHolder extends RecyclerView.ViewHolder
    {

        public CardView card_view;

        public SimpleDraweeView cover_img;
        public TextView cover_title;
        public TextView cover_intro;
        public TextView look_more;

        public AutoLinearLayout content_view;
        public TextView content_title;
        public SimpleDraweeView content_img;
        public ImageView av_button;

        public VideoAudioViewHolder(View itemView)
        {
            super(itemView);

            if (itemView != null)
            {
                AutoUtils.autoSize(itemView);

                card_view = (CardView) itemView.findViewById(R.id.card_view);

                cover_img = (SimpleDraweeView) itemView.findViewById(R.id.cover_img);
                cover_title = (TextView) itemView.findViewById(R.id.cover_title);
                cover_intro = (TextView) itemView.findViewById(R.id.cover_intro);
                look_more = (TextView) itemView.findViewById(R.id.look_more);

                content_view = (AutoLinearLayout) itemView.findViewById(R.id.content_view);
                content_title = (TextView) itemView.findViewById(R.id.content_title);
                content_img = (SimpleDraweeView) itemView.findViewById(R.id.content_img);
                av_button = (ImageView) itemView.findViewById(R.id.av_button);
            }
        }
    }


}
