/*
 * Collects up to seven order photos and a GPS flag, then posts the second/third-round status of an
 * order. Tapping a photo slot stores its index in tag and opens a bottom dialog with camera,
 * gallery, preview and cancel buttons. Camera and gallery choices go through the base class's
 * cheakPermission and come back in onActivityResult, which gives the chosen file, the slot's view
 * and key, the order id and the shared photos map to a new PhotoBean. tag is the state that links
 * these steps, so a slot click must set it before any dialog or result handling reads it.
 * Submission goes through a confirmation dialog and sends only the order id, the user id, is_gps
 * and a fixed status.
 */
package com.auto.fabestcare.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.PhotoBean;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ImagePathGetUtil;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第二第三次订单资料上传
 */
public class SecondUploadActivity extends BaseActivity {

    private TextView title_tv;
    private LinearLayout title_ll;
    /**
     * Suffix of the temporary image for each slot; creatDirOrFile puts tag in front of it.
     */
    private String temporary_image = "temporary.png";
    /**
     * Index of the photo slot tapped last; it indexes ids, keys, ls and photos alike, so it must
     * stay within 0..6.
     */
    private int tag=0;
    private String order_id;
    private Button submit_btn;
    private Dialog dialog;
    String picturePath;
    /**
     * Slot layouts in display order; position i here pairs with keys[i] and ls.get(i), so both
     * arrays must keep the same length and order.
     */
    private int[] ids={R.id.photo1_ll,R.id.photo2_ll,R.id.photo3_ll,R.id.photo4_ll,R.id.photo5_ll,R.id.photo6_ll,R.id.photo8_ll};
    private List<LinearLayout> ls =new ArrayList<>();
    private String[] keys={"lease1","lease2","mortgage1","mortgage2","bx_pic","shangye_pic","invoice"};
    private MyClickListener listener = new MyClickListener();
    private CheckBox is_gps_cb;
    private UserUtil userUtil;
    /**
     * Sent as is_gps: 1 while the box is checked and 2 otherwise, including before the box is ever
     * changed.
     */
    private int is_gps = 2;
    /**
     * Keyed by slot index; this class only reads it and hands the same map to each PhotoBean.
     */
    private Map<Integer,String> photos=new HashMap<>();//存放图片本地路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondupload);
        initView();
    }

    private void initView() {
        userUtil = UserUtil.getUserUtil(this);
        // The order this upload belongs to; it is read once and reused for every PhotoBean and for
        // the submit request.
        order_id=getIntent().getStringExtra("order_id");
        title_tv= (TextView) findViewById(R.id.title_name);
        title_tv.setText("第二/三次资料上传");
        title_ll= (LinearLayout) findViewById(R.id.lin_back);
        title_ll.setVisibility(View.VISIBLE);
        submit_btn= (Button) findViewById(R.id.submit_btn);
        title_ll.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        is_gps_cb = (CheckBox) findViewById(R.id.is_gps_cb);
        is_gps_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) is_gps =1;
                else is_gps = 2;
            }
        });
        LinearLayout photo_ll;
        // Each slot view carries its own index as a tag, so the one shared listener can tell which
        // slot was tapped.
        for (int i = 0; i < ids.length; i++) {
                photo_ll = (LinearLayout) findViewById(ids[i]);
                photo_ll.setTag(i);
                photo_ll.setOnClickListener(listener);
                ls.add(photo_ll);
        }
    }

    @Override
    public void creatDirOrFile() {
        File f = new File(Environment.getExternalStorageDirectory().getPath() + "/KaoMiImgCache/temporary");
        if (!f.exists()) {
            f.mkdirs();
        }
       // One file per slot: tapping slot 3 gives 3temporary.png, so retaking a photo on one slot
       // leaves the other slots' files alone.
       file = new File(f, tag + temporary_image);
    }

    @Override
    public void showMyDialog() {
        dialog = new Dialog(this, R.style.upload_dialog);
        dialog.setContentView(R.layout.dialog_upload_img);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        dialog.show();
        WindowManager manager = getWindowManager();
        Display d = manager.getDefaultDisplay(); // 为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // For example, a display 1080 pixels wide gives a dialog 1026 pixels wide.
        p.width = (int) (d.getWidth() * 0.95); // 宽度设置为屏幕的0.95
        dialog.getWindow().setAttributes(p); // 设置生效
        Button dialog_camera = (Button) dialog.findViewById(R.id.dialog_camera);
        Button dialog_gallery = (Button) dialog.findViewById(R.id.dialog_gallery);
        Button dialog_cancle = (Button) dialog.findViewById(R.id.dialog_cancle);
        Button dialog_preview_btn=(Button) dialog.findViewById(R.id.dialog_preview_btn);
        LinearLayout dialog_preview=(LinearLayout)dialog.findViewById(R.id.dialog_preview);
        // The preview row is shown only when a non-empty path is stored for the current slot.
        if (photos.get(tag)==null||photos.get(tag).isEmpty())
            dialog_preview.setVisibility(View.GONE);
        else
            dialog_preview.setVisibility(View.VISIBLE);
        dialog_camera.setOnClickListener(this);
        dialog_gallery.setOnClickListener(this);
        dialog_cancle.setOnClickListener(this);
        dialog_preview_btn.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            // 3023 uses the field file, which creatDirOrFile set for the current tag.
            if(requestCode==3023){
                new PhotoBean(ls.get(tag),keys[tag],file,order_id,photos,tag,this);
            }else if(requestCode==3022){
                // Gallery result: the Uri is turned into a file path and first shown in the
                // preview activity. The slot is filled only when that activity returns RESULT_OK
                // under request code 3.
                if(data!=null) {
                    Uri uri;
                    uri = data.getData();
                    picturePath = ImagePathGetUtil.getImageAbsolutePath(this, uri);
                    Intent intent=new Intent(this,PhotoPreviewActivity.class);
                    intent.putExtra("photo_path",picturePath);
                    startActivityForResult(intent,3);
                }
            }else if(requestCode==3){
                // picturePath is the field kept from the gallery step, because nothing from the
                // preview result's data is read here.
                new PhotoBean(ls.get(tag),keys[tag],new File(picturePath),order_id,photos,tag,this);
            }
        }
    }

    /**
     * 提交第二/三次订单资料上传数据
     */
    private void submit(){
        // showDialog is matched by cancleDialog in both callbacks below.
        showDialog();
        AsyncHttpClient httpClient = CustomerHttpClient.getInstance();
        RequestParams params = new RequestParams();
        params.put("id",order_id);
        params.put("yw_id",userUtil.getId());
        params.put("is_gps",is_gps);
        // order_status is always 1 from this screen, and the photos themselves are not part of
        // this request.
        params.put("order_status",1);
        httpClient.post("http://shop.example/appsnew/savestatus", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                cancleDialog();
                try {
                    JSONObject object =new JSONObject(responseString);
                    // optString returns an empty string for a missing key, so a reply without
                    // error goes to the else branch and shows messages.
                    String error= object.optString("error");
                    String msg = object.optString("messages");
                    if("0".equals(error)){
                        ToastUtil.showToast("第二/三次资料提交成功",SecondUploadActivity.this);
                        // Only on success are the cached images removed and RESULT_OK returned to
                        // the caller before the screen closes.
                        deleteAllFilesOfDir(cacheFile);
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        ToastUtil.showToast(msg,SecondUploadActivity.this);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    ToastUtil.showToast("数据提交失败，请重新提交",SecondUploadActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                cancleDialog();
                ToastUtil.showToast("网络连接失败，请重新提交",SecondUploadActivity.this);

            }
        });
    }

    @Override
    public void mOnClick(View v) {
        switch (v.getId()){
            case R.id.lin_back:
                finish();
                break;
            case R.id.dialog_camera:
                // Camera passes 2 and gallery passes 1 to cheakPermission, and the picture dialog
                // closes right after either one.
                cheakPermission(2);
                dialog.cancel();
                break;
            case R.id.dialog_gallery:
                cheakPermission(1);
                dialog.cancel();
                break;
            case R.id.dialog_cancle:
                dialog.cancel();
                break;
            case R.id.dialog_preview_btn:
                Intent intent3=new Intent(this,PhotoPreviewActivity.class);
                // Shows the stored path for the current slot with type "preview", started without
                // a request code, so nothing comes back to onActivityResult.
                intent3.putExtra("photo_path",photos.get(tag));
                intent3.putExtra("type","preview");
                startActivity(intent3);
                dialog.cancel();
                break;
            case R.id.submit_btn:
                // Submission needs confirmation: the left button of that dialog submits and the
                // right one only closes it.
                showTSDialog();
                break;
            case R.id.dialog_right_btn:
                cancleTSDialog();
                break;
            case R.id.dialog_left_btn:
                submit();
                cancleTSDialog();
                break;
        }
    }

    /**
     * 图片点击事件
     */
    class MyClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // The slot must be recorded before the dialog opens, because the dialog's buttons and
            // onActivityResult all read tag.
            tag= (int) v.getTag();
            showMyDialog();
        }
    }
}
