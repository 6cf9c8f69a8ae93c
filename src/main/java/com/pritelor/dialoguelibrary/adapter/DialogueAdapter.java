/*
 * Binds chat messages to two row layouts, one for sent messages and one for received ones, and
 * starts the file transfers for image and voice messages as their rows are bound. getView picks
 * the bubble for the message type and fills in the time stamp, avatar, progress and fail marks. It
 * then calls transferFile, which uploads a sent file still in CREATE or downloads a received file
 * that has no local copy. The transferring set, keyed by msgServerId, stops a message from
 * starting a second transfer while rows are rebound. Transfer callbacks change the bean, tell the
 * DialogueFileListener and call notifyDataSetChanged. The add, delete and status methods change
 * the list in place and do not notify.
 */
package com.pritelor.dialoguelibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritelor.common.adapter.BaseAdapter;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.dialoguelibrary.R;
import com.pritelor.dialoguelibrary.bean.ActivityMessageBody;
import com.pritelor.dialoguelibrary.bean.DialogueBean;
import com.pritelor.dialoguelibrary.bean.DialogueContact;
import com.pritelor.dialoguelibrary.bean.ImageMessageBody;
import com.pritelor.dialoguelibrary.bean.MessageDirect;
import com.pritelor.dialoguelibrary.bean.MessageStatus;
import com.pritelor.dialoguelibrary.bean.MessageType;
import com.pritelor.dialoguelibrary.bean.TextMessageBody;
import com.pritelor.dialoguelibrary.bean.VoiceMessageBody;
import com.pritelor.dialoguelibrary.bean.VoicePlayClickListener;
import com.pritelor.dialoguelibrary.interfaces.EventDownLoadListener;
import com.pritelor.dialoguelibrary.interfaces.EventUploadListener;
import com.pritelor.dialoguelibrary.util.DateUtil;
import com.pritelor.dialoguelibrary.util.DialogueUtil;
import com.pritelor.dialoguelibrary.util.ExpressionParser;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.MessageFileUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 聊天消息列表, oldest at the top. Sent images and voices in status CREATE are uploaded when shown;
 * received ones without a local file are downloaded into imagePath / voicePath. Changes of a
 * message are reported through the DialogueFileListener, which stores them.
 */
public class DialogueAdapter extends BaseAdapter<DialogueBean> {
    /**
     * A time stamp is shown above a message more than 5 minutes after the one before it.
     */
    private static final long TIME_GAP = 5 * 60 * 1000L;

    /**
     * Lets the host supply the clock used for relative time stamps. Without one, getView uses
     * System.currentTimeMillis.
     */
    public interface GetCurrentTimeListener {
        long getCurrentTime();
    }

    public interface DialogueFileListener {
        void OnDownloadSuccess(DialogueBean bean);

        void OnDownloadFailed(DialogueBean bean);

        void OnUploadSuccess(DialogueBean bean);

        void OnUploadFailed(DialogueBean bean);

        void OnLocalFileNoExist(DialogueBean bean);

        void OnMessageRead(DialogueBean bean);

        void OnGetFileType(DialogueBean bean, String mimeType, String fileType);

        /**
         * Called with the row position when the fail mark of a sent message is tapped.
         */
        void OnErrorMessageClick(int position, DialogueBean bean);
    }

    private final String imagePath, voicePath, userHeadUrl;
    /**
     * Computed once from a 15sp font, so the expression images in text rows are sized to the
     * text's line height.
     */
    private final float textHeight = DisplayUtil.getFontHeight(DisplayUtil.sp2px(15));
    /**
     * Fingerprints of the messages whose file is being uploaded or downloaded.
     */
    private final Set<String> transferring = new HashSet<>();
    private GetCurrentTimeListener currentTimeListener;
    private DialogueFileListener fileListener;
    private EventObjectListener msgClickListener, msgLongClickListener;

    public DialogueAdapter(Context context, String imagePath, String voicePath, String userHeadUrl, List<DialogueBean> list) {
        super(context, list);
        this.imagePath = imagePath;
        this.voicePath = voicePath;
        this.userHeadUrl = userHeadUrl;
    }

    public void setCurrentTimeListener(GetCurrentTimeListener listener) {
        currentTimeListener = listener;
    }

    public void setDialogueFileListener(DialogueFileListener listener) {
        fileListener = listener;
    }

    public void setMsgClickListener(EventObjectListener listener) {
        msgClickListener = listener;
    }

    public void setMsgLongClickListener(EventObjectListener listener) {
        msgLongClickListener = listener;
    }

    /**
     * Takes the caller's list reference itself, so later changes the caller makes to that list
     * show up here. The adapter does not notify.
     */
    public void setDataList(List<DialogueBean> list) {
        mList = list;
    }

    public void addDataToTop(List<DialogueBean> list) {
        // Older messages go to the front, which keeps the list oldest first. The caller must
        // notify afterwards.
        mList.addAll(0, list);
    }

    public void addDataToBottom(DialogueBean bean) {
        mList.add(bean);
    }

    public void deleteItem(int position, DialogueBean bean) {
        // Removes by equality first. Only when the bean is not found does it fall back to the
        // position, and only to a position inside the list, so a stale position changes nothing.
        if (!mList.remove(bean) && position >= 0 && position < mList.size()) {
            mList.remove(position);
        }
    }

    public void setDialogueSuccess(String fp) {
        for (DialogueBean bean : mList) {
            if (TextUtils.equals(bean.getMsgServerId(), fp)) {
                bean.setStatus(MessageStatus.SUCCESS);
            }
        }
    }

    /**
     * fps must not be null. A message whose id is in fps turns FAIL, and all others keep their
     * status.
     */
    public void setDialogueFail(List<String> fps) {
        for (DialogueBean bean : mList) {
            if (fps.contains(bean.getMsgServerId())) {
                bean.setStatus(MessageStatus.FAIL);
            }
        }
    }

    /**
     * A null previous item counts as no earlier message, so the stamp shows. The test is strict:
     * 10:00:00 then 10:05:00 shows no stamp, while 10:00:00 then 10:05:01 does.
     */
    public boolean isShowTime(int position) {
        DialogueBean bean = getItem(position);
        DialogueBean before = getItem(position - 1);
        return bean != null && (before == null || bean.getMsgTime() - before.getMsgTime() > TIME_GAP);
    }

    /**
     * Height of a row's time stamp (its layout height).
     */
    public int timeStampHeight() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.dialogue_time_height);
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, send and receive. getItemViewType must return a value from 0 to count - 1
        // for the list's view recycling to work.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 for sent and 1 for everything else. A recycled convertView therefore always has the
        // layout for this row's direction.
        return getItem(position).getDirect() == MessageDirect.SEND ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DialogueBean bean = getItem(position);
        boolean send = bean.getDirect() == MessageDirect.SEND;
        if (convertView == null) {
            // Only a fresh view is inflated. A recycled view already has the right layout because
            // its view type matches.
            convertView = inflate(send ? R.layout.dialogue_item_send : R.layout.dialogue_item_receive, parent);
        }
        TextView time = (TextView) convertView.findViewById(R.id.dialogue_item_time);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.dialogue_item_avatar);
        TextView text = (TextView) convertView.findViewById(R.id.dialogue_item_text);
        ImageView image = (ImageView) convertView.findViewById(R.id.dialogue_item_image);
        View voice = convertView.findViewById(R.id.dialogue_item_voice);
        ImageView voiceIcon = (ImageView) convertView.findViewById(R.id.dialogue_item_voice_icon);
        TextView voiceLength = (TextView) convertView.findViewById(R.id.dialogue_item_voice_length);
        ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.dialogue_item_progress);
        ImageView fail = (ImageView) convertView.findViewById(R.id.dialogue_item_fail);
        View unread = convertView.findViewById(R.id.dialogue_item_unread);

        if (isShowTime(position)) {
            time.setVisibility(View.VISIBLE);
            long now = currentTimeListener != null ? currentTimeListener.getCurrentTime() : System.currentTimeMillis();
            time.setText(DateUtil.Instance.getDialogueTime(mContext, now, bean.getMsgTime()));
        } else {
            time.setVisibility(View.GONE);
        }

        DialogueContact from = bean.getFrom();
        if (send) {
            // Own messages show userHeadUrl. A received message from contact type 3 with a
            // resource id uses that bundled image. Any other received message uses the contact's
            // picture URL, or a null URL with the default placeholder when there is no sender.
            PicassoImageUtil.loadImage(mContext, userHeadUrl, R.drawable.ic_default_avatar, 0, 0, avatar);
        } else if (from != null && from.getContactType() == 3 && from.getOfficialResId() != 0) {
            PicassoImageUtil.loadImage(mContext, from.getOfficialResId(), avatar);
        } else {
            PicassoImageUtil.loadImage(mContext, from == null ? null : FileHttpUtil.getImgUrl(from.getPicId()),
                    R.drawable.ic_default_avatar, 0, 0, avatar);
        }

        // A recycled row keeps the visibility settings of its previous message, so every
        // type-specific view is hidden first and only the current type's views are shown again.
        text.setVisibility(View.GONE);
        image.setVisibility(View.GONE);
        voice.setVisibility(View.GONE);
        unread.setVisibility(View.GONE);
        // Text stays the bubble for TEXT, ACTIVITY and any type the switch does not handle. The
        // tap and long-tap listeners go on whichever view ends up here.
        View bubble = text;
        Object body = bean.getBody();
        switch (bean.getType()) {
            case TEXT:
            case ACTIVITY:
                text.setVisibility(View.VISIBLE);
                // A null body or a body of another class shows as empty text.
                String message = body instanceof TextMessageBody ? ((TextMessageBody) body).getMessage()
                        : body instanceof ActivityMessageBody ? ((ActivityMessageBody) body).getMessage() : "";
                text.setText(ExpressionParser.Instance.addSmileySpansByHeight(mContext, textHeight, message));
                break;
            case IMAGE:
                bubble = image;
                image.setVisibility(View.VISIBLE);
                showImage(bean, (ImageMessageBody) body, image);
                break;
            case VOICE:
                bubble = voice;
                voice.setVisibility(View.VISIBLE);
                VoiceMessageBody voiceBody = (VoiceMessageBody) body;
                int length = voiceBody == null ? 0 : voiceBody.getLength();
                voiceLength.setText(mContext.getString(R.string.dialogue_voice_length, length));
                // The bubble grows 2dp per second, capped at 60 seconds: 0s gives 60dp, 10s gives
                // 80dp, and 60s or longer gives 180dp.
                voice.setMinimumWidth(DisplayUtil.dp2px(60 + Math.min(length, 60) * 2));
                // The unread dot shows only on received voice messages that have not been played.
                unread.setVisibility(!send && !bean.isAcked() ? View.VISIBLE : View.GONE);
                // Voice taps go to VoicePlayClickListener instead of msgClickListener, which is
                // why the click listener below skips VOICE rows.
                voice.setOnClickListener(new VoicePlayClickListener(bean, voiceIcon, fileListener));
                break;
        }
        if (bean.getType() != MessageType.VOICE) {
            bubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (msgClickListener != null) msgClickListener.onFinish(bean);
                }
            });
        }
        // Returns true only when a listener is set. Otherwise the long press is left unconsumed
        // for the list's own handling.
        bubble.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (msgLongClickListener != null) msgLongClickListener.onFinish(bean);
                return msgLongClickListener != null;
            }
        });

        // Runs on every bind. transferFile returns at once for rows that are already transferring
        // or need no transfer.
        transferFile(bean);
        MessageStatus status = bean.getStatus();
        // The spinner shows for sent messages in CREATE (upload not done yet) or INPROGRESS.
        // Received rows never show the progress or fail marks.
        progress.setVisibility(send && (status == MessageStatus.INPROGRESS || status == MessageStatus.CREATE) ? View.VISIBLE : View.GONE);
        fail.setVisibility(send && status == MessageStatus.FAIL ? View.VISIBLE : View.GONE);
        // Set again on every bind so that a recycled row reports its current position and bean.
        fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fileListener != null) fileListener.OnErrorMessageClick(position, bean);
            }
        });
        return convertView;
    }

    /**
     * The local file when there is one, else the server's; the longer side is at most 120dp.
     */
    private void showImage(DialogueBean bean, ImageMessageBody body, ImageView image) {
        // Fits the box to 120dp on its longer side and keeps the aspect ratio, scaling small
        // images up as well. Where 120dp is 360px, a 1000x500 image and a 100x50 image both become
        // 360x180. A null body or a missing size uses 120dp for that side.
        int max = DisplayUtil.dp2px(120);
        int width = body == null || body.getWidth() <= 0 ? max : body.getWidth();
        int height = body == null || body.getHeight() <= 0 ? max : body.getHeight();
        float scale = (float) max / Math.max(width, height);
        // At least 1px, so a very thin image still gets a non-zero size for resize.
        width = Math.max(1, (int) (width * scale));
        height = Math.max(1, (int) (height * scale));
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.width = width;
        params.height = height;
        image.setLayoutParams(params);
        String local = bean.getLocalFileUri();
        // A local file, present right after sending or after a download, is preferred over the
        // server copy and is centre-cropped to the computed box.
        if (!TextUtils.isEmpty(local) && new File(local).exists()) {
            PicassoImageUtil.init(mContext).load(new File(local)).resize(width, height).centerCrop().tag(mContext).into(image);
        } else {
            PicassoImageUtil.loadImage(mContext, body == null ? null : FileHttpUtil.getImgUrl(body.getImageId()),
                    R.drawable.ic_loading_image_default_m, width, height, image);
        }
    }

    /**
     * True only for a non-empty path that exists on disk at the moment of the call.
     */
    private static boolean hasFile(DialogueBean bean) {
        return !TextUtils.isEmpty(bean.getLocalFileUri()) && new File(bean.getLocalFileUri()).exists();
    }

    /**
     * Starts, once per message, the upload of a new sent file or the download of a received one.
     */
    private void transferFile(final DialogueBean bean) {
        MessageType type = bean.getType();
        // Only image and voice messages that have a body and a fingerprint are transferred, and
        // only one transfer runs per fingerprint at a time.
        if ((type != MessageType.IMAGE && type != MessageType.VOICE) || bean.getBody() == null
                || bean.getMsgServerId() == null || transferring.contains(bean.getMsgServerId())) {
            return;
        }
        if (bean.getDirect() == MessageDirect.SEND) {
            // A sent message uploads only from CREATE. Once it has failed or been uploaded,
            // rebinding the row does not upload it again.
            if (bean.getStatus() != MessageStatus.CREATE) {
                return;
            }
            // A missing local file fails the message at once instead of starting an upload.
            if (!hasFile(bean)) {
                bean.setStatus(MessageStatus.FAIL);
                if (fileListener != null) fileListener.OnLocalFileNoExist(bean);
                return;
            }
            // Marked before the asynchronous upload starts, so a rebind in the meantime does not
            // start a second upload.
            transferring.add(bean.getMsgServerId());
            FileHttpUtil.uploadFile(bean.getLocalFileUri(), new EventUploadListener() {
                @Override
                public <T> void onFinish(T object) {
                    transferring.remove(bean.getMsgServerId());
                    // A null result means the upload failed. Otherwise the result is the server's
                    // file id, which is stored in the body's image or voice id.
                    if (object == null) {
                        bean.setStatus(MessageStatus.FAIL);
                        if (fileListener != null) fileListener.OnUploadFailed(bean);
                    } else {
                        if (bean.getBody() instanceof ImageMessageBody) {
                            ((ImageMessageBody) bean.getBody()).setImageId((String) object);
                        } else {
                            ((VoiceMessageBody) bean.getBody()).setVoiceId((String) object);
                        }
                        if (fileListener != null) fileListener.OnUploadSuccess(bean);
                    }
                    // Redraws the rows so the new status or file id is shown.
                    notifyDataSetChanged();
                }
            });
        } else if (!hasFile(bean)) {
            // A received message downloads only when it has no local file and its body names a
            // server file id.
            boolean image = type == MessageType.IMAGE;
            String fileId = image ? ((ImageMessageBody) bean.getBody()).getImageId() : ((VoiceMessageBody) bean.getBody()).getVoiceId();
            if (TextUtils.isEmpty(fileId)) {
                return;
            }
            transferring.add(bean.getMsgServerId());
            // Images are saved under imagePath with a name made from the file id. Voices are saved
            // under voicePath with a random name.
            MessageFileUtil.downloadFile(bean, image ? imagePath : voicePath,
                    image ? DialogueUtil.getRandomImageFileName(fileId) : DialogueUtil.getRandomVoiceFileName(),
                    new EventDownLoadListener() {
                        @Override
                        public void onFinish(File file) {
                            // A failed download stays marked, so it is not retried on every bind.
                            if (file == null) {
                                if (fileListener != null) fileListener.OnDownloadFailed(bean);
                                return;
                            }
                            // On success the bean records the saved path and status SUCCESS before
                            // the listener is told, so the listener receives the updated bean.
                            transferring.remove(bean.getMsgServerId());
                            bean.setLocalFileUri(file.getAbsolutePath());
                            bean.setStatus(MessageStatus.SUCCESS);
                            if (fileListener != null) fileListener.OnDownloadSuccess(bean);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onGetFileType(String fileName, String fileType) {
                            if (fileListener != null) fileListener.OnGetFileType(bean, fileType, fileName);
                        }
                    });
        }
    }
}
