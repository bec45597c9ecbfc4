/*
 * Lets the user write a text entry about a baby, choose its time, visibility and location, and
 * post it to the server. The intent extra "info" is split on commas: its first part is an image
 * path, shown in the first picture slot and sent as videos_pic, and its second part is sent as
 * videos. On creation a Tencent location request starts, and the first fix that has an address
 * enables the location chooser and stops the updates. Saving checks the text, then posts a
 * personal entry or a baby moment depending on whether a baby id is stored. With visibility "3" it
 * also posts a titled community topic. The fields location, visible_range and topicFail are shared
 * between the click handlers and the HTTP callbacks.
 */
package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;
import Fast.Helper.AlertHelper;
import Fast.Helper.DatePickerHelper;
import Fast.Helper.JsonHelper;
import Fast.Helper.PhotoHelper;
import Fast.Helper.UtilHelper;
import Fast.Helper.WindowDialog;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import boss.zhipin.video.FFmpegRecorderActivity;

import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.io.File;

public class KongJian_BianHa1 extends BaseActivity {
    /**
     * Holds uploaded file paths, each followed by a comma, so after two uploads it reads
     * "a.jpg,b.jpg,"; only UploadFile writes to it.
     */
    private StringBuffer picbuffer;
    /**
     * Number of successful uploads so far. It picks the picture slot for the next one and grows
     * only when the server returns state 0.
     */
    private int time = 0;
    /**
     * Visibility code from the 可见范围 dialog. It starts at "1" to match the first option, 所有家人, and
     * "3" (加到社区) switches saving to the titled-topic path.
     */
    private String visible_range = "1";
    /**
     * Address from the first location fix, offered as the "current position" choice.
     */
    private String mycity;
    /**
     * Null until a topic request fails; the moment and personal success handlers show it in place
     * of the server's own message.
     */
    private String topicFail;// 话题没发出去时的提示
    private TencentLocationRequest request;
    private TencentLocationManager locationManager;
    /**
     * Kept so onDestroy can unregister the same listener instance that was passed to
     * requestLocationUpdates.
     */
    private Location listener;
    /**
     * Location text sent with every post. An empty string means the user chose not to show a
     * location, and it is also the value when nothing was picked.
     */
    private String location = "";
    private String info;
    /**
     * Index 0 is the image path and index 1 the video value. Input such as "a.jpg,b.mp4" gives
     * both, but a value with no comma leaves only index 0, and saving would then fail on
     * infoParts[1].
     */
    private String[] infoParts;
    /**
     * Passed as the pics argument of every post; the shown code never assigns it after this
     * initial empty string.
     */
    private String pics = "";

    // 定位成功拿到所在地
    public class Location implements TencentLocationListener {

        @Override
        public void onStatusUpdate(String arg0, int arg1, String arg2) {
        }

        /**
         * Reacts only to fixes that carry an address. A fix without one leaves the listener
         * registered, so a later fix can still enable the chooser.
         */
        @Override
        public void onLocationChanged(TencentLocation arg0, int errorno,
                String reason) {
            if (arg0.getAddress() != null) {
                mycity = arg0.getAddress();
                // The location chooser gets its click handler only here, so before the first
                // usable fix, tapping it does nothing in this class.
                __.get("所在位置").setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AlertHelper aler = new AlertHelper(CurrContext);
                        aler.setTitle("选择位置");
                        aler.addItem("不显示我的位置", "");
                        // The item's value is the city itself, so picking it sets location to
                        // mycity.
                        aler.addItem("当前位置:" + mycity, mycity);
                        // The value "3" marks the "more locations" item, and onItemSelected checks
                        // for exactly that value.
                        aler.addItem("更多位置", "3");
                        aler.show(new AlertHelper.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(String text, String Value) {
                                if ("3".equals(Value)) {
                                    // Request code 1 is not checked on return; _OnActivityResult
                                    // matches on result code 3 instead.
                                    startActivityForResult(new Intent(
                                            CurrContext, Select_Location.class),
                                            1);
                                } else {
                                    // Picking the hide option gives an empty value, so the label
                                    // reads 不显示我的位置 while location is set to "".
                                    if (CommonUtily.isNull(Value)) {
                                        __.setText("位置", "不显示我的位置");
                                    } else {
                                        __.setText("位置", Value);
                                    }
                                    location = Value;
                                    Log.i("test", location + "");
                                }
                            }
                        });
                    }
                });
                // Stops updates after the first usable fix, and nulling the manager tells
                // onDestroy there is nothing left to remove.
                locationManager.removeUpdates(this);
                locationManager = null;
            }
        }

    }

    @Override
    protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
        // 设置所在位置返回数据
        if (resultCode == 3) {
            // If data is null or has no "city", the exception is caught and printed, and location
            // may stay as it was.
            try {
                __.setText("位置", data.getStringExtra("city"));
                location = data.getStringExtra("city");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every result is also forwarded to PhotoHelper, whatever the request or result code,
        // including the location result above.
        PhotoHelper.getInstance(CurrContext).onActivityResult(requestCode,
                resultCode, data);
    }

    @Override
    protected void _OnInit() {
        setContentView(R.layout.kongjian_bianhua1);
        // The caller must supply "info"; a null extra would make split throw during creation.
        info = getIntent().getStringExtra("info");
        infoParts = info.split(",");
        // Shows the image from infoParts[0], prefixed with the server base URL, in the first slot.
        // A first successful upload later targets the same slot.
        imageHelper.setImageViewTask(__.getImage("图片1"), CommonUtily.url
                + infoParts[0]);
        // 定位
        request = TencentLocationRequest.create();
        request.setRequestLevel(1);
        locationManager = TencentLocationManager.getInstance(CurrContext);
        // The listener is stored as it is registered so the same object can be removed later in
        // onDestroy.
        locationManager.requestLocationUpdates(request, listener = new Location());
        picbuffer = new StringBuffer();
        // Fills in the current time by default, so the empty-time check on save passes unless the
        // field is cleared.
        __.setText(R.id.time, CommonUtily.nowtime());
        __.setText(R.id.title, "宝宝新变化");
        __.setText(R.id.righttitle, "保存");
        __.get(R.id.left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        __.get(R.id.righttitle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks in order: empty text, then more than 300 characters, then fewer than 5.
                // So 4 characters are rejected, and 5 or 300 are accepted.
                if (CommonUtily.isNull(__.getText("内容"))) {
                    UtilHelper.MessageShow("请填写内容~");
                } else if (__.getText("内容").length() > 300) {
                    UtilHelper.MessageShow("内容不能超过300字~");
                } else if (__.getText("内容").length() < 5) {
                    UtilHelper.MessageShow("内容不能少于5字~");
                } else if (CommonUtily.isNull(__.getText(R.id.time))) {
                    UtilHelper.MessageShow("请选择记录时间~");
                } else {
                    // Only visibility "3" asks for a title; the other values post right away
                    // without one.
                    if ("3".equals(visible_range)) {
                        final WindowDialog dia = new WindowDialog(CurrContext,
                                R.layout.dia_biaoti1);
                        dia.show();
                        dia.findViewById(R.id.share).setOnClickListener(
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        String count = ((EditText) dia
                                                .findViewById(R.id.count))
                                                .getText().toString();
                                        // An empty title keeps the dialog open with a prompt; only
                                        // a non-empty one dismisses it and posts.
                                        if (CommonUtily.isNull(count)) {
                                            UtilHelper
                                                    .MessageShow("发表前给这条说说取个标题吧");
                                        } else {
                                            dia.dismiss();
                                            User_Model.Verify verify = User_Common
                                                    .getVerify(CurrContext);
                                            // Posts the community topic with user type "1" and the
                                            // dialog title. The moment or personal request below
                                            // is sent in the same handler without waiting for this
                                            // one.
                                            addTopicInfo(verify.username,
                                                    verify.password, "1", verify.store_id
                                                            + "", count,
                                                    __.getText("内容"), pics,
                                                    infoParts[1], location);
                                            // A missing baby id means the entry is saved as a
                                            // personal record rather than attached to a baby.
                                            if (CommonUtily.isNull(User_Common
                                                    .getBaoBao(CurrContext).baobaoid)) {
                                                addPersonal(verify.username,
                                                        verify.password, "",
                                                        __.getText("内容"), pics,
                                                        infoParts[1], location);
                                            } else {
                                                // In this path the moment itself is sent with an
                                                // empty title; only the topic carries the title
                                                // typed in the dialog.
                                                addBabymoment(
                                                        verify.username,
                                                        verify.password,
                                                        User_Common.getBaoBao(
                                                                CurrContext).baobaoid,
                                                        "", __.getText("内容"),
                                                        pics, infoParts[1],
                                                        infoParts[0],
                                                        visible_range, location);
                                            }
                                        }

                                    }
                                });
                    } else {
                        // Same choice between personal entry and baby moment as the topic path,
                        // but with no dialog and no topic post.
                        User_Model.Verify verify = User_Common
                                .getVerify(CurrContext);
                        if (CommonUtily.isNull(User_Common.getBaoBao(CurrContext).baobaoid)) {
                            addPersonal(verify.username, verify.password, "",
                                    __.getText("内容"), pics, infoParts[1],
                                    location);
                        } else {
                            addBabymoment(verify.username, verify.password,
                                    User_Common.getBaoBao(CurrContext).baobaoid,
                                    "", __.getText("内容"), pics, infoParts[1],
                                    infoParts[0], visible_range, location);
                        }
                    }
                }
            }
        });
        __.get("时间").setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The helper is given the time view, and the selection callback below is empty, so
                // this class does nothing with the chosen value.
                DatePickerHelper datepicker = new DatePickerHelper(CurrContext,
                        (TextView) __.get(R.id.time));

                datepicker
                        .DatePickerDialog(new DatePickerHelper.OnDatePickerListener() {
                            @Override
                            public void onSelected(String Value) {

                            }
                        });
            }
        });
        __.get("可见范围").setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertHelper aler = new AlertHelper(CurrContext);
                aler.setTitle("可见范围");
                aler.addItem("所有家人", "1");
                aler.addItem("仅自己可见", "2");
                aler.addItem("加到社区", "3");
                aler.show(new AlertHelper.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(String text, String value) {
                        // The chosen label is shown, and its value ("1", "2" or "3") becomes
                        // visible_range for the next save.
                        __.setText("范围", text);
                        visible_range = value;
                        Log.i("test", visible_range + "");
                    }
                });
            }
        });
        __.get("添加图片").setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the stored wi state is "1", recording is allowed only over Wi-Fi; with any
                // other state the recorder opens at once.
                if ("1".equals(User_Common.getwi(CurrContext).state)) {
                    if (CommonUtily.isWifiActive(CurrContext)) {
                        // Finishing here closes this editor, so any text already typed is dropped
                        // when the recorder starts.
                        startActivity(new Intent(CurrContext,FFmpegRecorderActivity.class));
                        finish();
                    } else {
                        UtilHelper.MessageShow("非Wifi环境，请先连接Wifi");
                    }
                } else {
                    startActivity(new Intent(CurrContext,FFmpegRecorderActivity.class));
                    finish();
                }
            }
        });
    }

    // 添加话题
    public void addTopicInfo(String username, String password,
            String usertype, String store_id, String title, String content,
            String pics, String videos, String location) {
        // A progress message is shown here and hidden in the finish callback.
        UtilHelper.MessageShowPro(CurrContext, "正在提交");
        HttpParams params = new HttpParams();
        params.put("username", username);
        params.put("password", password);
        params.put("usertype", usertype);
        params.put("store_id", store_id);
        params.put("title", title);
        params.put("content", content);
        params.put("pics", pics);
        // The caller passes infoParts[1] here, so the topic carries the same video value as the
        // entry.
        params.put("videos", videos);
        params.put("location", location);
        Log.i("test", store_id + "");
        new Connect(CurrContext).post(CommonUtily.url
                + "/Store/addTopicInfo", params, new Connect.HttpListener() {

            @Override
            public void success(String json) {
                Send_HuaTi.TopicInfo s = new Send_HuaTi.TopicInfo();
                JsonHelper.JSON(s, json);
                // Any non-zero state counts as failure; the server's info text is kept in
                // topicFail and shown at once.
                if (s.state != 0) {
                    topicFail = "话题发布失败：" + s.info;
                    UtilHelper.MessageShow(topicFail);
                }
            }

            @Override
            public void progress(int progress, int max) {

            }

            @Override
            public void finish() {
                UtilHelper.MessageShowProHide();
            }

            @Override
            public void fail(int code, String bug) {
                // A network failure also sets topicFail, so a later successful entry response
                // shows this text instead of its own.
                topicFail = "话题发布失败：网络错误！请重试~";
                UtilHelper.MessageShow(topicFail);
            }
        });
    }

    /**
     * JsonHelper fills these two fields from the upload response, where state 0 means success and
     * info holds the stored file path.
     */
    public static class FileState {
        private String info;
        private int state;
    }

    // 上传图片
    public void UploadFile(String username, String password, String usertype,
            String filetype, String filePath) {
        HttpParams params = new HttpParams();
        params.put("username", username);
        params.put("password", password);
        params.put("usertype", usertype);
        params.put("filetype", filetype);
        // The path is wrapped in a File and sent as the file field of a multipart post.
        params.put("file", new File(filePath));
        new Connect(CurrContext).post(CommonUtily.url + "/Other/UploadFile",
                params, new Connect.HttpListener() {

                    @Override
                    public void success(String json) {
                        FileState s = new FileState();
                        JsonHelper.JSON(s, json);
                        if (s.state == 0) {
                            // Sets a 300 by 300 image size before each slot image is loaded.
                            imageHelper.setImageSize(300, 300);
                            picbuffer.append(s.info + ",");
                            // Upload order picks the slot: the first success goes to 图片1 and the
                            // fourth to 图片4. A fifth is still added to picbuffer but shown in no
                            // slot.
                            if (time == 0) {
                                imageHelper
                                        .setImageViewTask(__
                                                .getImage("图片1"),
                                                CommonUtily.url + s.info);
                            }
                            if (time == 1) {
                                imageHelper
                                        .setImageViewTask(__
                                                .getImage("图片2"),
                                                CommonUtily.url + s.info);
                            }
                            if (time == 2) {
                                imageHelper
                                        .setImageViewTask(__
                                                .getImage("图片3"),
                                                CommonUtily.url + s.info);
                            }
                            if (time == 3) {
                                imageHelper
                                        .setImageViewTask(__
                                                .getImage("图片4"),
                                                CommonUtily.url + s.info);
                            }
                            time++;
                        }
                    }

                    @Override
                    public void progress(int progress, int max) {
                    }

                    @Override
                    public void finish() {
                    }

                    @Override
                    public void fail(int code, String bug) {
                    }
                });
    }

    /**
     * Response shape shared by the moment and personal posts: state 0 means success, and info
     * carries the server's message.
     */
    public static class Babymoment {
        public String info;
        public int state;
    }

    public void addBabymoment(String username, String password, String baby_id,
            String title, String content, String pics, String videos,
            String videos_pic, String visible_range, String location) {
        UtilHelper.MessageShowPro(CurrContext, "正在获取");
        HttpParams params = new HttpParams();
        params.put("username", username);
        params.put("password", password);
        params.put("baby_id", baby_id);
        params.put("title", title);
        params.put("content", content);
        // The pics field is sent as an empty string here, whatever value the caller passed in.
        params.put("pics", "");
        params.put("videos", videos);
        // The caller passes infoParts[0], the same image path shown in the first slot.
        params.put("videos_pic", videos_pic);
        params.put("visible_range", visible_range);
        params.put("location", location);
        // The release time is read from the time view when the request is built, not when the user
        // saves.
        params.put("release_time", __.getText(R.id.time));
        new Connect(CurrContext).post(CommonUtily.url
                + "/Member/addBabymoment", params, new Connect.HttpListener() {

            @Override
            public void success(String json) {
                Babymoment s = new Babymoment();
                JsonHelper.JSON(s, json);
                if (s.state == 0) {
                    // topicFail is read only when this response arrives, so it reflects the topic
                    // result only if that callback has already run.
                    UtilHelper.MessageShow(topicFail == null ? s.info : topicFail);
                    KongJian_BianHa1.this.finish();
                } else {
                    // A non-zero state shows a generic network message and keeps the screen open,
                    // so the user can save again.
                    UtilHelper.MessageShow("网络错误！请重试~");
                }
            }

            @Override
            public void progress(int progress, int max) {

            }

            @Override
            public void finish() {
                UtilHelper.MessageShowProHide();
            }

            // A transport failure shows nothing here; the screen stays open.
            @Override
            public void fail(int code, String bug) {

            }
        });
    }

    @Override
    protected void _OnResume() {

    }

    @Override
    protected void onDestroy() {
        // 还没定到位置就离开：取消定位监听
        if (locationManager != null) {
            // locationManager is still non-null only when no fix with an address ever arrived.
            locationManager.removeUpdates(listener);
        }
        super.onDestroy();
    }

    /**
     * Works like addBabymoment but without a baby id or visibility. It posts to
     * /Member/addPersonal and reads infoParts[0] directly for videos_pic.
     */
    public void addPersonal(String username, String password, String title,
            String content, String pics, String videos, String location) {
        UtilHelper.MessageShowPro(CurrContext, "正在提交");
        HttpParams params = new HttpParams();
        params.put("username", username);
        params.put("password", password);
        params.put("title", title);
        params.put("content", content);
        // Unlike addBabymoment, this sends the pics argument as given.
        params.put("pics", pics);
        params.put("videos", videos);
        params.put("videos_pic", infoParts[0]);
        params.put("location", location);
        params.put("release_time", __.getText(R.id.time));
        new Connect(CurrContext).post(CommonUtily.url
                + "/Member/addPersonal", params, new Connect.HttpListener() {

            @Override
            public void success(String json) {
                Babymoment s = new Babymoment();
                JsonHelper.JSON(s, json);
                // Success closes the screen with either the topic failure text or the server's
                // message; any other state keeps it open.
                if (s.state == 0) {
                    UtilHelper.MessageShow(topicFail == null ? s.info : topicFail);
                    KongJian_BianHa1.this.finish();
                } else {
                    UtilHelper.MessageShow("网络错误！请重试~");
                }
            }

            @Override
            public void progress(int progress, int max) {

            }

            @Override
            public void finish() {
                UtilHelper.MessageShowProHide();
            }

            // A transport failure leaves the screen open, and no message is shown from this
            // callback.
            @Override
            public void fail(int code, String bug) {

            }
        });
    }
}
