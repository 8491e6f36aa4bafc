/*
 * Collects a user's verification profile (name, company, region, street address, main brand,
 * company type, photos and bank details), submits it as a multipart POST, and then polls the
 * server for the review result. onCreate looks up the views, fetches the region tree for the
 * address picker and loads the current profile; the reply fills the shared AuthBean, which
 * bindData renders. The bean's is_pass code decides the mode: "1" or "3" make the form read-only,
 * and any other value leaves it editable. Taps go through mOnClick to sub-screens started for
 * result and to the type and photo dialogs, and onActivityResult writes returned text or processed
 * photos back into the bean. While the status is "1" or "3", a Handler reruns the profile load
 * every ten seconds until a run limit is reached or the activity is destroyed.
 */
package com.auto.fabestcare.activities.circle.authentication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.InforSetActivity;
import com.auto.fabestcare.activities.PhotoPreviewActivity;
import com.auto.fabestcare.bean.AuthBean;
import com.auto.fabestcare.bean.CountryInfo;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.APPUtil;
import com.auto.fabestcare.util.AddressDialog;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ImagePathGetUtil;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationActivity extends BaseActivity {

    private AsyncHttpClient mAsyncHttpClient;
    /**
     * Holds every form value. iniData fills it from the server, onActivityResult and the type
     * dialog change it, and submitAuth reads it. Its photos map uses keys 1 to 4, the same numbers
     * as photo_tag.
     */
    private AuthBean bean = new AuthBean();

    private TextView title_tv;
    private TextView auth_up;
    private LinearLayout title_ll;
    private EditText invite_num;
    private RelativeLayout auth_name_rl;
    private RelativeLayout auth_shopName_rl;
    private RelativeLayout auth_shopType_rl;
    private RelativeLayout auth_address_rl;//所在区域
    private RelativeLayout auth_detaAddress_rl;  //街道地址
    private RelativeLayout photo_rl1;//上传照片
    private RelativeLayout photo_rl2;//上传照片
    private RelativeLayout main_brand_rl;//主营品牌
    private Button auth_submit_btn;
    private TextView auth_name;
    private TextView auth_shopName;
    private TextView auth_shopType;
    private TextView auth_address;
    private TextView auth_detaAddress;
    private TextView main_brand;

    private TextView ttv;
    private ImageView company_license;  // 营业执照
    private ImageView card_photo; // 名片
    private ImageView head_photo; //门头
    private ImageView authorized_photo; //授权

    private LinearLayout auth_k_layout;
    private EditText auth_k_name_et;
    private EditText auth_k_num_et;
    private EditText auth_k_bank_et;

    private Dialog dialog;
    private Dialog typt_dialog;
    private Dialog infor_dialog;

    private AddressDialog company_address_dialog;   // 所在区域

    /**
     * Only the suffix of the temporary file name. creatDirOrFile puts photo_tag in front of it, so
     * each photo slot gets its own file: slot 3 becomes "3auth_temporary.png".
     */
    private String temporary_image = "auth_temporary.png";//临时存放图片

    /**
     * Stays null until the region request in getDatas succeeds. A tap on the region row checks it
     * before opening the picker.
     */
    private CountryInfo mCountryInfo;
    // 控制第几张图片  1 营业执照  2名片 3 门头 4 授权
    private int photo_tag = 0;
    // 存放当前上传的图片的view的集合
    private List<ImageView> photo_ims = new ArrayList<>();
    /**
     * RGB_565 uses two bytes per pixel instead of four, and considerExifParams makes camera photos
     * display upright. The same options are shared by every server image that setImage loads.
     */
    private DisplayImageOptions options;

    private LinearLayout rg_layout;
    /**
     * 0 means no choice yet, 1 is set by rb_xy5 and 2 by rb_dy5. submitAuth rejects 0 for types
     * other than 4, 5 and 6, and sends the value as "ability".
     */
    private int tc_tag = 0;
    private RadioGroup tc_rg;
    /**
     * 0 means nothing chosen yet. submitAuth rejects 0 under the same type rule as tc_tag, and
     * sends the value as "service".
     */
    private int sh_tag = 0; //1:有 2:无
    private RadioGroup sh_rg;


    /**
     * Request code for the preview screen opened after a gallery pick. Only when that screen
     * returns RESULT_OK is the picked path processed.
     */
    private static final int PREVIEW = 30003;
    /**
     * Kept across two activity results: the gallery result sets it and the PREVIEW result reads
     * it, so a second pick before confirming replaces the first.
     */
    private String picturePath;

    /**
     * Kept apart from the codes 1, 2 and 5 used by goToWhere, so onActivityResult can tell which
     * field the returned "str" belongs to.
     */
    private static final int MAIN_BRAND = 40004;


    /**
     * Counts polling runs. bindData stops rescheduling once it reaches 120; at ten seconds per run
     * that is about 1200 seconds, or 20 minutes.
     */
    private int timeTag = 0;

    /**
     * Set in onDestroy so that a network reply arriving afterwards cannot schedule polling again
     * through bindData.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_new);
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();

        // initView must run first because it assigns mAsyncHttpClient, which getDatas uses. The
        // region fetch and the profile load then run in parallel.
        initView();
        getDatas();
        iniData(true);

        new AccountDialog(this).getAccountStatus();

    }

    private void initView() {
        // Shared client; getDatas reads this field, while iniData and submitAuth fetch the
        // instance themselves.
        mAsyncHttpClient = CustomerHttpClient.getInstance();
        title_tv = (TextView) findViewById(R.id.title_name);
        auth_up = (TextView) findViewById(R.id.save);
        title_ll = (LinearLayout) findViewById(R.id.lin_back);
        title_tv.setText("个人资料");
        auth_up.setText("升级认证");
        title_ll.setVisibility(View.VISIBLE);
        // The top-right "upgrade" action opens ShopAuthenticationActivity. bindData hides it
        // unless the account has passed review as a staff type with no upgrade recorded.
        auth_up.setOnClickListener(this);
        title_ll.setOnClickListener(this);

        invite_num = (EditText) findViewById(R.id.invite_num);
        auth_name_rl = (RelativeLayout) findViewById(R.id.auth_name_rl);
        auth_shopName_rl = (RelativeLayout) findViewById(R.id.auth_shopName_rl);
        auth_shopType_rl = (RelativeLayout) findViewById(R.id.auth_shopType_rl);
        auth_address_rl = (RelativeLayout) findViewById(R.id.auth_address_rl);
        auth_detaAddress_rl = (RelativeLayout) findViewById(R.id.auth_detaAddress_rl);
        photo_rl2 = (RelativeLayout) findViewById(R.id.photo_rl2);
        photo_rl1 = (RelativeLayout) findViewById(R.id.photo_rl1);
        main_brand_rl = (RelativeLayout) findViewById(R.id.main_brand_rl);
        auth_submit_btn = (Button) findViewById(R.id.auth_submit_btn);
        auth_name = (TextView) findViewById(R.id.auth_name);
        auth_shopName = (TextView) findViewById(R.id.auth_shopName);
        auth_shopType = (TextView) findViewById(R.id.auth_shopType);
        auth_address = (TextView) findViewById(R.id.auth_address);
        auth_detaAddress = (TextView) findViewById(R.id.auth_detaAddress);
        main_brand = (TextView) findViewById(R.id.main_brand);
        ttv = (TextView) findViewById(R.id.ttv);
        company_license = (ImageView) findViewById(R.id.company_license);
        card_photo = (ImageView) findViewById(R.id.card_photo);
        head_photo = (ImageView) findViewById(R.id.head_photo);
        authorized_photo = (ImageView) findViewById(R.id.authorized_photo);


        // The order matters: the list index is photo_tag minus 1. Slot 1 (licence) is at 0, card
        // at 1, storefront at 2 and authorization at 3, and doResultPicture and setImage both
        // index the list this way.
        photo_ims.add(company_license);
        photo_ims.add(card_photo);
        photo_ims.add(head_photo);
        photo_ims.add(authorized_photo);

        auth_k_layout = (LinearLayout) findViewById(R.id.auth_k_layout);
        auth_k_name_et = (EditText) findViewById(R.id.auth_k_name_et);
        auth_k_num_et = (EditText) findViewById(R.id.auth_k_num_et);
        auth_k_bank_et = (EditText) findViewById(R.id.auth_k_bank_et);

        rg_layout = (LinearLayout) findViewById(R.id.rg_layout);
        tc_rg = (RadioGroup) findViewById(R.id.tc_rg);
        // Maps the capacity radio buttons to tc_tag. Any other id leaves the previous value.
        tc_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {

                    case R.id.rb_xy5:

                        tc_tag = 1;
                        break;

                    case R.id.rb_dy5:

                        tc_tag = 2;

                        break;

                }

            }
        });
        sh_rg = (RadioGroup) findViewById(R.id.sh_rg);
        // Maps the after-sales radio buttons to sh_tag: rb_yes gives 1 and rb_no gives 2.
        sh_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_yes:
                        sh_tag = 1;
                        break;
                    case R.id.rb_no:
                        sh_tag = 2;
                        break;
                }

            }
        });

        auth_name_rl.setOnClickListener(this);
        auth_shopName_rl.setOnClickListener(this);
        auth_shopType_rl.setOnClickListener(this);
        auth_address_rl.setOnClickListener(this);
        auth_detaAddress_rl.setOnClickListener(this);
        main_brand_rl.setOnClickListener(this);
        auth_submit_btn.setOnClickListener(this);
        card_photo.setOnClickListener(this);
        company_license.setOnClickListener(this);
        head_photo.setOnClickListener(this);
        authorized_photo.setOnClickListener(this);
    }

    @Override
    public void mOnClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The cancel button of the read-only info dialog. infor_dialog is set by
            // showInforDialog, which attaches this activity as the button's listener.
            case R.id.cancle:

                infor_dialog.cancel();

                break;
            case R.id.auth_name_rl:
                goToWhere(1);
                break;
            case R.id.auth_address_rl:
                // When the form is locked, the tap does nothing. Otherwise, if the region tree has
                // not arrived yet, it shows a toast and starts the fetch again, and the user has
                // to tap again once the tree is loaded.
                if ("1".equals(bean.is_pass) || "3".equals(bean.is_pass)) {
                } else {
                    if (mCountryInfo == null) {
                        ToastUtil.showToast("正在加载城市信息", this);
                        getDatas();
                    } else {
                        // The picker was built with auth_address, so the chosen region is written
                        // into that TextView; submitAuth then checks and sends that text.
                        company_address_dialog.showMyDialog(true);
                    }
                }
                break;
            case R.id.auth_detaAddress_rl:
                goToWhere(5);
                break;
            case R.id.auth_shopName_rl:
                goToWhere(2);
                break;
            case R.id.main_brand_rl:
                // When locked, shows the saved brand in the read-only dialog under key 7;
                // otherwise opens the brand picker, which returns through MAIN_BRAND.
                if ("1".equals(bean.is_pass) || "3".equals(bean.is_pass)) {
                    goToWhere(7);
                } else {
                    intent = new Intent();
                    intent.setClass(this, MainBrandActivity.class);
                    startActivityForResult(intent, MAIN_BRAND);
                }
                break;
            case R.id.auth_shopType_rl:
                if ("1".equals(bean.is_pass) || "3".equals(bean.is_pass)) {
                    goToWhere(3);
                } else {
                    showTypeDialog();
                }
                break;
            case R.id.company_license:
                // photo_tag must be set before the dialog opens, because the preview check, the
                // temporary file name and the later result handling all read it.
                photo_tag = 1;
                showMyDialog();
                break;
            case R.id.card_photo:
                photo_tag = 2;
                showMyDialog();
                break;
            case R.id.head_photo:
                photo_tag = 3;
                showMyDialog();
                break;
            case R.id.authorized_photo:
                photo_tag = 4;
                showMyDialog();
                break;
            case R.id.auth_submit_btn:
                submitAuth();
                break;
            case R.id.call:
                Uri uri = Uri.parse("tel:400-000-0000");
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call, so no call permission is involved.
                Intent intent5 = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent5);
                infor_dialog.cancel();
                break;
            // Each type option stores a type code in the bean: staff gives 5, 4S staff 6, dealer 2
            // and 4S shop 1. It also shows or hides the capacity radio groups and the bank
            // section, closes the dialog, and lets configPhotoView recompute which photo slots
            // appear. Only type 1 shows the bank fields, and submitAuth requires them only for
            // type 1.
            case R.id.type_staff:
                auth_shopType.setText("综合普通员工");
                rg_layout.setVisibility(View.GONE);
                auth_k_layout.setVisibility(View.GONE);
                bean.shop_type = 5;
                typt_dialog.cancel();
                configPhotoView();
                break;
            case R.id.type_4S_staff:
                auth_shopType.setText("4S普通员工");
                rg_layout.setVisibility(View.GONE);
                auth_k_layout.setVisibility(View.GONE);
                bean.shop_type = 6;
                typt_dialog.cancel();
                configPhotoView();
                break;
            case R.id.type_second_shop:
                auth_shopType.setText("综合经销商");
                rg_layout.setVisibility(View.VISIBLE);
                auth_k_layout.setVisibility(View.GONE);
                bean.shop_type = 2;
                typt_dialog.cancel();
                configPhotoView();
                break;
            case R.id.type_4s:
                auth_shopType.setText("4S店商家");
                rg_layout.setVisibility(View.VISIBLE);
                auth_k_layout.setVisibility(View.VISIBLE);
                bean.shop_type = 1;
                typt_dialog.cancel();
                configPhotoView();
                break;

            case R.id.dialog_preview_btn:
                Intent intent4 = new Intent(this, PhotoPreviewActivity.class);
                // A slot holds a local path or a server file name. With no staff id yet, or when
                // the path exists on disk, it is passed as is with type "preview"; otherwise it is
                // treated as a server name, appended to the upload base address and sent as
                // "preview2". A freshly taken card photo exists locally, so it opens as "preview".
                if (TextUtils.isEmpty(bean.id) || new File(bean.photos.get(photo_tag)).exists()) {
                    intent4.putExtra("photo_path", bean.photos.get(photo_tag));
                    intent4.putExtra("type", "preview");
                } else {
                    intent4.putExtra("photo_path", "http://img.service.example/Uploads/" + bean.photos.get(photo_tag));
                    intent4.putExtra("type", "preview2");
                }
                startActivity(intent4);
                dialog.cancel();

                break;
            case R.id.dialog_camera:
                //调用相机前检测权限
                cheakPermission(2);
                dialog.cancel();
                break;
            case R.id.dialog_gallery:
                //调用相册前检测权限
                cheakPermission(1);
                dialog.cancel();
                break;
            case R.id.dialog_cancle:
                dialog.cancel();
                break;

            case R.id.save:
                intent = new Intent(this, ShopAuthenticationActivity.class);
                startActivity(intent);
                break;
            case R.id.lin_back:
                // Cancels any showing toast before finishing so it does not linger over the
                // previous screen.
                ToastUtil.cancleToast();
                finish();
                break;
        }

    }

    /**
     * Posts the user's phone as user_name. Only when the reply has code 1 and a content object
     * does it copy c_staffs into the bean, store the id and type in UserUtil, and call bindData.
     * Passing false skips the loading dialog, which is used for polling and after a submit.
     */
    public void iniData(boolean isShow) {

        if (isShow) {
            showDialog();
        }
        // This local variable hides the field but holds the same shared instance.
        AsyncHttpClient mAsyncHttpClient = CustomerHttpClient.getInstance();
        RequestParams params = new RequestParams();
        params.put("user_name", UserUtil.getUserUtil(this).getPhone());
        mAsyncHttpClient.post("http://shop.service.example/c_resource/confirmUser", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                // The loading dialog is dismissed before parsing, so a JSONException cannot leave
                // it on screen.
                cancleDialog();
                try {
                    JSONObject json = new JSONObject(arg2);
                    int code = json.optInt("code");
                    if (code == 1) {
                        JSONObject content = json.optJSONObject("content");
                        if (content != null) {
                            JSONObject u = content.optJSONObject("c_staffs");

                            bean.name = u.optString("name");
                            bean.id = u.optString("id");
                            bean.shop_name = u.optString("shop_name");
                            bean.phone2 = u.optString("tel");
                            bean.shop_address = u.optString("addr_str");
                            bean.deta_address = u.optString("address");
                            bean.main_brand = u.optString("mainbrand");
                            bean.uptype = u.optString("uptype");

                            // optInt gives 0 when "type" is missing. configPhotoView treats 0 as
                            // having no photo rows, and submitAuth refuses 0.
                            bean.shop_type = u.optInt("type");
                            bean.is_pass = u.optString("codes");  //1：通过 3：审核中
                            // These hold server file names, not local paths. A new photo in a slot
                            // replaces its entry with a local path, which is how submitAuth and
                            // the preview step tell the two apart.
                            bean.photos.put(1, u.optString("img_licence"));
                            bean.photos.put(2, u.optString("img_card"));
                            bean.photos.put(3, u.optString("img_front"));
                            bean.photos.put(4, u.optString("img_brand"));

                            String invite_num = u.optString("invite_num");
                            // A JSON null comes back from optString as the text "null". It is
                            // mapped to empty so the invite field is not filled with that word.
                            if (invite_num == null || "null".equals(invite_num)) {
                                invite_num = "";
                            }
                            bean.invite_num = invite_num;

                            // Saves the id and type; bindData reads the type back with
                            // getResUserType to decide on the upgrade entry and the pass dialogs.
                            UserUtil.getUserUtil(AuthenticationActivity.this).setResStaffId(bean.id);
                            UserUtil.getUserUtil(AuthenticationActivity.this).setResUserType(bean.shop_type + "");

                            bindData();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                cancleDialog();
                ToastUtil.showToast("信息获取失败，请重试", AuthenticationActivity.this);
            }
        });
    }

    /**
     * Renders the bean, sets the lock state from is_pass, loads the photos, schedules or stops
     * polling, and shows at most one pass dialog. It is called after every successful profile
     * load, so it must tolerate running again and again.
     */
    protected void bindData() {
        auth_name.setText(bean.name);
        auth_address.setText(bean.shop_address);
        auth_detaAddress.setText(bean.deta_address);
        auth_shopName.setText(bean.shop_name);
        main_brand.setText(bean.main_brand);
        // Types 3 and 4 can only come from the server; the type dialog offers only 1, 2, 5 and 6.
        // An unknown type leaves the label and radio visibility unchanged.
        switch (bean.shop_type) {
            case 1:
                auth_shopType.setText("4S店商家");
                rg_layout.setVisibility(View.VISIBLE);
                break;
            case 2:
                auth_shopType.setText("综合经销商");
                rg_layout.setVisibility(View.VISIBLE);
                break;
            case 3:
                auth_shopType.setText("资源商");
                rg_layout.setVisibility(View.VISIBLE);
                break;
            case 4:
                auth_shopType.setText("普通员工");
                rg_layout.setVisibility(View.GONE);
                break;
            case 5:
                auth_shopType.setText("综合普通员工");
                rg_layout.setVisibility(View.GONE);
                break;
            case 6:
                auth_shopType.setText("4S普通员工");
                rg_layout.setVisibility(View.GONE);
                break;
        }


        // Both photo rows are hidden first. Only the editable branch below calls configPhotoView
        // to show them again.
        photo_rl1.setVisibility(View.GONE);
        photo_rl2.setVisibility(View.GONE);
        // "3" means under review: the invite field and radio groups are hidden and the button is
        // disabled with a pending label.
        if ("3".equals(bean.is_pass)) {
            invite_num.setVisibility(View.GONE);
            auth_submit_btn.setText("审核中...");
            auth_submit_btn.setClickable(false);
            rg_layout.setVisibility(View.GONE);
        } else if ("1".equals(bean.is_pass)) {

            // "1" means passed. The upgrade action appears only when the stored type is 4, 5 or 6
            // and uptype is empty.
            invite_num.setVisibility(View.GONE);
            auth_submit_btn.setText("审核通过");
            rg_layout.setVisibility(View.GONE);
            auth_submit_btn.setClickable(false);
            /**
             * 普通员工（4、5、6）且尚未升级时显示升级认证入口
             */

            if (("4".equals(UserUtil.getUserUtil(this).getResUserType()) || "5".equals(UserUtil.getUserUtil(this).getResUserType()) || "6".equals(UserUtil.getUserUtil(this).getResUserType())) && TextUtils.isEmpty(bean.uptype)) {
                auth_up.setVisibility(View.VISIBLE);
            } else {
                auth_up.setVisibility(View.GONE);
            }

        } else {
            // Any other status leaves the form editable: the invite code and bank fields show, the
            // button submits, and configPhotoView decides which photo slots appear.
            auth_up.setVisibility(View.GONE);
            invite_num.setVisibility(View.VISIBLE);
            auth_submit_btn.setClickable(true);
            auth_k_layout.setVisibility(View.VISIBLE);
            auth_submit_btn.setText("认证");
            invite_num.setText(bean.invite_num);
            configPhotoView();
        }
        setImage();

        // Polling goes on only while the status is 3 or 1, fewer than 120 runs have happened and
        // the activity is alive. Each run reaches here again only if the reply succeeds, so one
        // failed request ends the loop.
        if (("3".equals(bean.is_pass) || "1".equals(bean.is_pass)) && timeTag < 120 && !destroyed) {
            handler.postDelayed(runnable, 10000);
        } else {
            // Removes any pending run, for example once the status leaves 1 and 3, so no extra
            // refresh fires.
            handler.removeCallbacks(runnable);
        }

        // One-time notices kept in UserUtil flags. The first pass shows the pass dialog and clears
        // its flag. For stored types other than "4" it also clears the upgrade flag, so the
        // upgrade dialog does not follow on the next poll.
        if ("1".equals(bean.is_pass) && UserUtil.getUserUtil(this).getPTAuthDialogShow()) {
            showAuthPassDialog("认证成功：尊敬的好快保用户，您的账户已经审核通过，祝您使用愉快。");
            UserUtil.getUserUtil(this).setPTAuthDialogShow(false);

            //如果账户是商家的话，是不应该在这个方法里面展示升级通过的弹窗的
            if (!UserUtil.getUserUtil(this).getResUserType().equals("4")) {
                UserUtil.getUserUtil(this).setShopAuthDialogShow(false);
            }
        } else if ("1".equals(bean.is_pass) &&
                !UserUtil.getUserUtil(this).getPTAuthDialogShow() &&
                UserUtil.getUserUtil(this).getShopAuthDialogShow() &&
                !UserUtil.getUserUtil(this).getResUserType().equals("4")) {
            // Shown once after the plain pass notice is spent, while the upgrade flag is still set
            // and the stored type is not "4"; then the flag is cleared.
            showAuthPassDialog("升级成功：尊敬的好快保用户，您的账户升级审核通过，祝您使用愉快。");
            UserUtil.getUserUtil(this).setShopAuthDialogShow(false);
        }
    }

    /**
     * Clears both caches first so that a server image replaced under the same name is downloaded
     * again. Which slots load depends on type: type 1 loads all four, type 2 the first three,
     * types 5 and 6 only the card, and other types none.
     */
    private void setImage() {
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
        switch (bean.shop_type) {
            case 1:
                ImageLoader.getInstance().displayImage("http://img.service.example/Uploads/" + bean.photos.get(1), photo_ims.get(0), options);
                ImageLoader.getInstance().displayImage("http://img.service.example/Uploads/" + bean.photos.get(2), photo_ims.get(1), options);
                ImageLoader.getInstance().displayImage("http://img.service.example/Uploads/" + bean.photos.get(3), photo_ims.get(2), options);
                ImageLoader.getInstance().displayImage("http://img.service.example/Uploads/" + bean.photos.get(4), photo_ims.get(3), options);
                break;
            case 2:
                ImageLoader.getInstance().displayImage("http://img.service.example/Uploads/" + bean.photos.get(1), photo_ims.get(0), options);
                ImageLoader.getInstance().displayImage("http://img.service.example/Uploads/" + bean.photos.get(2), photo_ims.get(1), options);
                ImageLoader.getInstance().displayImage("http://img.service.example/Uploads/" + bean.photos.get(3), photo_ims.get(2), options);
                break;
            case 5:
            case 6:
                ImageLoader.getInstance().displayImage("http://img.service.example/Uploads/" + bean.photos.get(2), photo_ims.get(1), options);
                break;
        }
    }

    /**
     * 校验并提交认证信息
     */
    public void submitAuth() {

        // Checks run in order, and the first failure shows its toast and stops. The region check
        // compares the row text with the placeholder "未设置", because the picker writes only into
        // that TextView.
        if (bean.name.isEmpty()) {
            ToastUtil.showToast("请输入申请人姓名", this);

        } else if ("未设置".equals(auth_address.getText().toString())) {
            ToastUtil.showToast("请选择公司所在地区", this);

        } else if (bean.deta_address.isEmpty()) {
            ToastUtil.showToast("请输入公司街道地址", this);

        } else if (bean.shop_name.isEmpty()) {
            ToastUtil.showToast("请输入公司名称", this);

        } else if (bean.main_brand.isEmpty()) {
            ToastUtil.showToast("请选择主营品牌", this);
        } else if (bean.shop_type == 0) {
            ToastUtil.showToast("请选择公司性质", this);
        } else {
            // Staff types 4, 5 and 6 skip the capacity and after-sales checks; every other type
            // must have both radio groups answered.
            if (bean.shop_type != 4 && bean.shop_type != 5 && bean.shop_type != 6) {
                if (tc_tag == 0) {
                    ToastUtil.showToast("请选择屯车能力", this);
                    return;
                }
                if (sh_tag == 0) {
                    ToastUtil.showToast("请选择是否有售后服务", this);
                    return;
                }
            }

            // Bank name, account number and bank are required only for type 1. The fields are
            // still sent for other types, empty or not.
            if (bean.shop_type == 1) {
                if ("".equals(auth_k_name_et.getText().toString())) {
                    ToastUtil.showToast("请填写开户名", this);
                    return;
                } else if ("".equals(auth_k_num_et.getText().toString())) {
                    ToastUtil.showToast("请填写对公账号", this);
                    return;
                } else if ("".equals(auth_k_bank_et.getText().toString())) {
                    ToastUtil.showToast("请填写开户行", this);
                    return;
                }
            }

            showDialog();
            AsyncHttpClient mAsyncHttpClient = CustomerHttpClient.getInstance();
            RequestParams params = new RequestParams();
            params.put("user_name", UserUtil.getUserUtil(this).getPhone());
            params.put("tel", UserUtil.getUserUtil(this).getPhone());
            params.put("invite_num", invite_num.getText().toString().trim());
            params.put("account_name", auth_k_name_et.getText().toString().trim());
            params.put("account_num", auth_k_num_et.getText().toString().trim());
            params.put("account_bank", auth_k_bank_et.getText().toString().trim());
            if (bean.shop_type != 4 && bean.shop_type != 5 && bean.shop_type != 6) {
                params.put("ability", tc_tag);
                params.put("service", sh_tag);
            }
            params.put("name", bean.name);
            // Region ids are sent only after the picker has produced a province; otherwise only
            // the region text in addr_str goes to the server.
            if (company_address_dialog != null && company_address_dialog.getmProvinceModel() != null) {
                params.put("province_id", company_address_dialog.getmProvinceModel().id);
                params.put("city_id", company_address_dialog.getmCityModel().id);
                params.put("district_id", company_address_dialog.getmDistrictModel().id);
            }
            params.put("addr_str", auth_address.getText().toString());
            params.put("address", bean.deta_address);
            params.put("shop_name", bean.shop_name);
            params.put("mainbrand", bean.main_brand);
            params.put("type", bean.shop_type + "");
            // Each photo sits in its own try so that one bad slot drops only its own part. A null
            // slot makes new File throw, and a server file name that does not exist locally makes
            // RequestParams.put throw FileNotFoundException. So if only the card is retaken, only
            // img_card is uploaded.
            try {
                params.put("img_licence", new File(bean.photos.get(1)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                params.put("img_card", new File(bean.photos.get(2)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                params.put("img_front", new File(bean.photos.get(3)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                params.put("img_brand", new File(bean.photos.get(4)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAsyncHttpClient.post("http://shop.service.example/c_resource/register", params, new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int arg0, Header[] arg1, String arg2) {
                    cancleDialog();
                    try {
                        JSONObject json = new JSONObject(arg2);
                        int code = json.optInt("code");
                        String msg = json.optString("msg");
                        // Code 0 means rejected, and the server's msg is shown. Any other code
                        // counts as success: the cache folder is emptied and the profile is
                        // reloaded silently, which locks the form once the status becomes 3.
                        if (code == 0) {
                            ToastUtil.showToast(msg, AuthenticationActivity.this);
                        } else {
                            ToastUtil.showToast("认证信息已提交", AuthenticationActivity.this);
                            deleteAllFilesOfDir(cacheFile);
                            iniData(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                    cancleDialog();
                    ToastUtil.showToast("提交失败，请重试", AuthenticationActivity.this);
                }
            });

        }

    }

    /**
     * photo_rl1 is shown first, and each type then narrows it down. Types 1 to 3 show licence and
     * storefront, only type 1 adds the second row, types 4 to 6 keep only the card, and type 0
     * hides both rows. ttv names the photos needed.
     */
    private void configPhotoView() {
        photo_rl1.setVisibility(View.VISIBLE);
        switch (bean.shop_type) {
            case 0:
                photo_rl1.setVisibility(View.GONE);
                photo_rl2.setVisibility(View.GONE);
                break;
            case 1:

                ttv.setText("营业执照、名片、门头");
                photo_rl2.setVisibility(View.VISIBLE);
                company_license.setVisibility(View.VISIBLE);
                head_photo.setVisibility(View.VISIBLE);
                break;
            case 2:
                ttv.setText("营业执照、名片、门头");
                photo_rl2.setVisibility(View.GONE);
                company_license.setVisibility(View.VISIBLE);
                head_photo.setVisibility(View.VISIBLE);
                break;
            case 3:
                ttv.setText("营业执照、名片、门头");
                photo_rl2.setVisibility(View.GONE);
                company_license.setVisibility(View.VISIBLE);
                head_photo.setVisibility(View.VISIBLE);
                break;
            case 4:
                ttv.setText("名片");
                photo_rl2.setVisibility(View.GONE);
                company_license.setVisibility(View.GONE);
                head_photo.setVisibility(View.GONE);
                break;
            case 5:
                ttv.setText("名片");
                photo_rl2.setVisibility(View.GONE);
                company_license.setVisibility(View.GONE);
                head_photo.setVisibility(View.GONE);
                break;
            case 6:
                ttv.setText("名片");
                photo_rl2.setVisibility(View.GONE);
                company_license.setVisibility(View.GONE);
                head_photo.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 选择公司类型
     */
    public void showTypeDialog() {

        // A full-width bottom sheet of type options. Each option is routed to mOnClick, which
        // stores the type and closes this dialog.
        typt_dialog = new Dialog(this, R.style.upload_dialog);
        typt_dialog.setContentView(R.layout.dialog_type);

        Window window = typt_dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        typt_dialog.show();
        final WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        android.view.WindowManager.LayoutParams p = typt_dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 1); // 宽度设置为屏幕宽度
        typt_dialog.getWindow().setAttributes(p); // 设置生效

        RelativeLayout type_4s = (RelativeLayout) typt_dialog.findViewById(R.id.type_4s);
        RelativeLayout type_second_shop = (RelativeLayout) typt_dialog.findViewById(R.id.type_second_shop);
        RelativeLayout type_staff = (RelativeLayout) typt_dialog.findViewById(R.id.type_staff);
        RelativeLayout type_4S_staff = (RelativeLayout) typt_dialog.findViewById(R.id.type_4S_staff);
        type_4s.setOnClickListener(this);
        type_second_shop.setOnClickListener(this);
        type_staff.setOnClickListener(this);
        type_4S_staff.setOnClickListener(this);

    }

    /**
     * Fetches the region tree. On success it parses the tree and builds the address picker bound
     * to auth_address. A failure is silent, and the region row asks for the data again.
     */
    public void getDatas() {
        mAsyncHttpClient.get(this, "http://shop.service.example/appsnew/get_region", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                mCountryInfo = DataParser.parseCountryInfo(arg2);
                company_address_dialog = new AddressDialog(AuthenticationActivity.this, auth_address, mCountryInfo);
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

            }
        });
    }


    /**
     * 显示图片上传dialog
     */
    @Override
    public void showMyDialog() {
        // A new dialog is built on every tap and stored in the field, so mOnClick cancels the most
        // recent one.
        dialog = new Dialog(this, R.style.upload_dialog);
        dialog.setContentView(R.layout.dialog_upload_img);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        dialog.show();
        final WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // For a 1080-pixel-wide screen this gives (int)(1080 * 0.95) = 1026 pixels.
        p.width = (int) (d.getWidth() * 0.95); // 宽度设置为屏幕的0.95
        dialog.getWindow().setAttributes(p); // 设置生效

        Button dialog_camera = (Button) dialog.findViewById(R.id.dialog_camera);
        Button dialog_gallery = (Button) dialog.findViewById(R.id.dialog_gallery);
        Button dialog_cancle = (Button) dialog.findViewById(R.id.dialog_cancle);
        TextView line = (TextView) dialog.findViewById(R.id.line);
        TextView line_preview = (TextView) dialog.findViewById(R.id.line_preview);
        Button dialog_preview_btn = (Button) dialog.findViewById(R.id.dialog_preview_btn);
        LinearLayout dialog_preview = (LinearLayout) dialog.findViewById(R.id.dialog_preview);

        // Preview is offered only when the current slot holds a path or a server name.
        if (bean.photos.get(photo_tag) != null && !bean.photos.get(photo_tag).isEmpty()) {
            dialog_preview.setVisibility(View.VISIBLE);
        } else {
            dialog_preview.setVisibility(View.GONE);
        }

        // When the form is locked, only preview and cancel remain, so photos can be viewed but not
        // replaced.
        if ("3".equals(bean.is_pass) || "1".equals(bean.is_pass)) {
            dialog_camera.setVisibility(View.GONE);
            dialog_gallery.setVisibility(View.GONE);
            line_preview.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            dialog_camera.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            line_preview.setVisibility(View.VISIBLE);
            dialog_gallery.setVisibility(View.VISIBLE);
        }

        dialog_camera.setOnClickListener(this);
        dialog_gallery.setOnClickListener(this);
        dialog_cancle.setOnClickListener(this);
        dialog_preview_btn.setOnClickListener(this);

    }

    /**
     * 创建临时图片文件
     */
    @Override
    public void creatDirOrFile() {

        // One folder under external storage, created on first use. The slot number in the file
        // name keeps camera shots for different slots apart, and the camera result later reads
        // this file's path.
        String path = Environment.getExternalStorageDirectory().getPath() + "/KaoMiImgCache/temporary";
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        file = new File(f, photo_tag + temporary_image);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 2 comes from the text editor and the brand picker with an extra named "str".
        // requestCode chooses the field: 1 for name, 2 for shop name, 5 for street address and
        // MAIN_BRAND for brand; 6 is ignored.
        if (resultCode == 2) {
            String str = data.getStringExtra("str");
            if (requestCode == 1) {
                auth_name.setText(str);
                bean.name = str;
            } else if (requestCode == 6) {
            } else if (requestCode == 2) {
                auth_shopName.setText(str);
                bean.shop_name = str;
            } else if (requestCode == 5) {
                auth_detaAddress.setText(str);
                bean.deta_address = str;
            } else if (requestCode == MAIN_BRAND) {
                main_brand.setText(str);
                bean.main_brand = str;
            }
        } else if (resultCode == Activity.RESULT_OK) {


            switch (requestCode) {
                case 3023:
                    // 拍照返回
                    doResultPicture(file.getAbsolutePath());
                    break;
                case 3022:
                    // 相册返回
                    if (data != null) {
                        Uri mImageCaptureUri = data.getData();
                        picturePath = ImagePathGetUtil.getImageAbsolutePath(AuthenticationActivity.this, mImageCaptureUri);

                        Intent intent2 = new Intent(this, PhotoPreviewActivity.class);
                        intent2.putExtra("photo_path", picturePath);

                        startActivityForResult(intent2, PREVIEW);


                    }
                    break;

                case PREVIEW:
                    // If the user leaves the preview without confirming, resultCode is not
                    // RESULT_OK, so nothing is stored.
                    doResultPicture(picturePath);
                    break;
            }

        }
    }

    /**
     * Decodes the image, scales and saves it through APPUtil, puts the saved path into the current
     * slot and shows it in view photo_tag minus 1. An empty path gives a save-failed toast, and
     * any exception gives an unusable-image toast, leaving the slot unchanged.
     */
    public void doResultPicture(String stringPatch) {
        try {
            Bitmap photo = APPUtil.getBitmapFromUrl(stringPatch);
            String path = APPUtil.saveScalePhoto(photo);
            if (TextUtils.isEmpty(path)) {
                ToastUtil.showToast("图片保存失败", this);
            } else {
                bean.photos.put(photo_tag, path);
                ImageLoader.getInstance().displayImage("file://" + path, photo_ims.get(photo_tag - 1));
            }
        } catch (Exception e) {
            ToastUtil.showToast("图片无法使用，请换一张重试", this);
            e.printStackTrace();
        }

    }

    /**
     * While locked, shows the value in a read-only dialog. Otherwise opens the editor with the
     * current text and uses where as the request code, so the result comes back under the same
     * number.
     */
    public void goToWhere(int where) {
        if ("1".equals(bean.is_pass) || "3".equals(bean.is_pass)) {
            showInforDialog(where);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, InforSetActivity.class);
            intent.putExtra("tag", where);
            intent.putExtra("str", bean.getStr(where));
            startActivityForResult(intent, where);
        }
    }

    /**
     * bean supplies both the label and the value for key where. Both buttons are handled in
     * mOnClick, where call dials and cancel closes.
     */
    public void showInforDialog(int where) {

        infor_dialog = new Dialog(this, R.style.upload_dialog);
        infor_dialog.setContentView(R.layout.dialog_showinfor);

        infor_dialog.show();
        final WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        android.view.WindowManager.LayoutParams p = infor_dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.95); // 宽度设置为屏幕的0.95
        infor_dialog.getWindow().setAttributes(p); // 设置生效

        TextView dialog_name = (TextView) infor_dialog.findViewById(R.id.dialog_name);
        TextView dialog_content = (TextView) infor_dialog.findViewById(R.id.dialog_content);
        dialog_name.setText(bean.getStrName(where));
        dialog_content.setText(bean.getStr(where));
        Button cancle = (Button) infor_dialog.findViewById(R.id.cancle);
        Button call = (Button) infor_dialog.findViewById(R.id.call);
        LinearLayout layout = (LinearLayout) infor_dialog.findViewById(R.id.btn_ll);

        cancle.setOnClickListener(this);
        call.setOnClickListener(this);
    }


    /**
     * Reuses the info layout with new button labels. Both buttons only close the dialog, and the
     * local dialog is final so the anonymous listeners can reach it.
     */
    public void showAuthPassDialog(String message) {

        final Dialog auth_dialog;
        auth_dialog = new Dialog(this, R.style.upload_dialog);
        auth_dialog.setContentView(R.layout.dialog_showinfor);

        auth_dialog.show();
        final WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        android.view.WindowManager.LayoutParams p = auth_dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.95); // 宽度设置为屏幕的0.95
        auth_dialog.getWindow().setAttributes(p); // 设置生效

        TextView dialog_name = (TextView) auth_dialog.findViewById(R.id.dialog_name);
        TextView dialog_content = (TextView) auth_dialog.findViewById(R.id.dialog_content);
        dialog_name.setText("提示");
        dialog_content.setText(message);
        Button cancle = (Button) auth_dialog.findViewById(R.id.cancle);
        cancle.setText("取消");
        Button call = (Button) auth_dialog.findViewById(R.id.call);
        call.setText("确认");

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auth_dialog.cancel();
            }
        });
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auth_dialog.cancel();
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so posted runs execute there
     * and can update views.
     */
    private Handler handler = new Handler();
    // 审核中或已通过时定时刷新认证状态
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each run refreshes silently and counts one step. The next run is scheduled by
            // bindData only after a successful reply.
            iniData(false);
            timeTag++;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag covers replies still in flight; removeCallbacks drops a run that is already
        // queued.
        destroyed = true;
        handler.removeCallbacks(runnable);
    }
}
