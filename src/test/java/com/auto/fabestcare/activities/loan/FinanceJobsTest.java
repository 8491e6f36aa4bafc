package com.auto.fabestcare.activities.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.auto.fabestcare.Env;
import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.FinanceActivity;
import com.auto.fabestcare.activities.FinanceActivityTwo;
import com.auto.fabestcare.activities.MainTabActivity;
import com.auto.fabestcare.activities.PhotoPreviewActivity;
import com.auto.fabestcare.activities.UILApplication;
import com.auto.fabestcare.util.UserUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.photoselector.ui.PhotoSelectorActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class FinanceJobsTest {
	private static int seq = (int) (System.nanoTime() % 1000000);
	private static final List<String> IMAGES = new ArrayList<String>();

	/** The device's images as the media provider lists them, newest first. */
	public static class Media extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = IMAGES.size() - 1; i >= 0; i--) {
				c.addRow(new Object[] { IMAGES.get(i) });
			}
			return c;
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** A new backend user, stored as logged in the way LoginActivity stores it. */
	private static String user() {
		Env.backend();
		String phone = "1391" + String.format("%07d", ++seq);
		JSONObject u = Store.insert("users", JSON.parseObject("{tel:'" + phone + "',pass:'123456',nickname:'贷款用户',ywType:'pt'}"));
		UserUtil uu = UserUtil.getUserUtil(RuntimeEnvironment.getApplication());
		uu.setFirstLoad("");
		uu.setPhone(phone);
		uu.setId(u.getString("id"));
		uu.setName("贷款用户");
		uu.setLoad(true);
		return phone;
	}

	/** A user whose dealer-loan sign-up has the given review code. */
	private static String staff(String codes) {
		String phone = user();
		Store.insert("call_staffs", JSON.parseObject("{user_name:'" + phone + "',name:'李明',id_number:'110105198506061234',shop_name:'北京明达汽车',type:'1',"
				+ "account_name:'北京明达汽车有限公司',account_number:'6222000011112222',account_bank:'建设银行',addr_str:'北京市-北京市-朝阳区',user_type:'1',"
				+ "img_card:'http://img.example/Uploads/shopimgs/a.jpg',card_positive:'http://img.example/Uploads/shopimgs/b.jpg',"
				+ "card_negative:'http://img.example/Uploads/shopimgs/c.jpg',proxy:'',job_prove:'http://img.example/Uploads/shopimgs/d.jpg',remark:'',codes:'" + codes + "'}"));
		return phone;
	}

	/** A loan order of the user in the given status, with two cars. */
	private static JSONObject loan(String phone, String status, String text) {
		JSONObject a = Store.insert("loans", JSON.parseObject("{user_name:'" + phone + "',status:'" + status + "',status_str:'" + text
				+ "',in_review:'0',remark:'',ctime:'2024-05-01 10:00:00',play_money_time:'2024-06-30',logistics_clerk:'张师傅',location:['天津港提车','已到北京库'],"
				+ "schedule:['提交申请资料'],client_licence:'shopimgs/l1.jpg',source_licence:'shopimgs/l2.jpg',card_positive:'shopimgs/c1.jpg',"
				+ "card_negative:'shopimgs/c2.jpg',door_photo:'shopimgs/d.jpg',office_photo:'shopimgs/o.jpg',protocol:['shopimgs/p0.jpg'],"
				+ "carlist:[{id:'1',brand:'奥迪',series:'奥迪A4L',types:'35 TFSI',colour:'白色',inner_colour:'黑色',vin:'LFV3A28K8G3000101',principal:250000,service_charge:1800},"
				+ "{id:'2',brand:'奥迪',series:'奥迪Q5',types:'40 TFSI',colour:'黑色',inner_colour:'棕色',vin:'LFV3A28R0G3000202',principal:320000,service_charge:2300}]}"));
		a.put("sn", "CD" + a.getString("id"));
		return a;
	}

	private static File image() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "pick" + System.nanoTime() + ".jpg");
		ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	/** Picks a photo for a slot through the upload dialog, the gallery and the upload preview. */
	private static void photo(Activity a, View slot) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		slot.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gallery).performClick();
		ShadowActivity sa = shadowOf(a);
		ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
		sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image())));
		ShadowActivity.IntentForResult preview = sa.getNextStartedActivityForResult();
		assertEquals(PhotoPreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
		sa.receiveResult(preview.intent, Activity.RESULT_OK, null);
	}

	private static void photo(Activity a, int slot) throws Exception {
		photo(a, Env.view(a, slot));
	}

	/** Adds n new device images through the photo selector that the activity has just opened. */
	private static void select(Activity a, int n) throws Exception {
		for (int i = 0; i < n; i++) {
			IMAGES.add(image().getPath());
		}
		Robolectric.buildContentProvider(Media.class).create("media");
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		PhotoSelectorActivity s = Robolectric.buildActivity(PhotoSelectorActivity.class, r.intent).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < n; i++) {
			((ListView) root.getChildAt(1)).setItemChecked(i, true);
		}
		root.getChildAt(0).performClick();
		shadowOf(a).receiveResult(r.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
	}

	/** Clicks a row of an order-list fragment once the backend's rows are shown. */
	private static void row(Fragment f, String text) {
		ListView l = ((PullToRefreshListView) f.getView().findViewById(R.id.listView_order)).getRefreshableView();
		Env.idleUntil(() -> Env.texts(l).contains(text));
		for (int i = 0; i < l.getChildCount(); i++) {
			if (Env.texts(l.getChildAt(i)).contains(text)) {
				l.performItemClick(l.getChildAt(i), i + l.getFirstVisiblePosition(), 0);
				return;
			}
		}
	}

	/** The first shown text view under root with exactly this text, or null. */
	private static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = find(((ViewGroup) root).getChildAt(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	private static View dialogView(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	private static String text(Activity a, int id) {
		return ((TextView) Env.view(a, id)).getText().toString();
	}

	@Test
	public void signUpForDealerLoans() throws Exception {
		String phone = user();
		MainTabActivity main = Env.launch();
		Env.click(main, R.id.lay3_);
		FinanceActivity finance = Env.next(main, FinanceActivity.class);
		Env.click(finance, R.id.lay_1);
		FinanceActivityTwo two = Env.next(finance, FinanceActivityTwo.class);
		Env.click(two, R.id.lay_1);
		LoanAuthenActivity auth = Env.next(two, LoanAuthenActivity.class);
		Env.type(auth, R.id.auth_name, "李明");
		Env.type(auth, R.id.auth_num, "110105198506061234");
		Env.type(auth, R.id.auth_shopName, "北京明达汽车");
		Env.click(auth, R.id.auth_type_rl);
		dialogView(R.id.type_4s).performClick();
		Env.type(auth, R.id.auth_accountName, "北京明达汽车有限公司");
		Env.type(auth, R.id.auth_accountNum, "6222000011112222");
		Env.type(auth, R.id.auth_accountBank, "建设银行");
		Env.click(auth, R.id.auth_next_btn);
		LoanAuthenTwoActivity docs = Env.next(auth, LoanAuthenTwoActivity.class);
		Env.click(docs, R.id.eg_1);
		PhotoPreviewActivity sample = Env.next(docs, PhotoPreviewActivity.class);
		Env.idleUntil(() -> ((ImageView) Env.view(sample, R.id.photo_proview)).getDrawable() != null);
		Env.click(docs, R.id.file_download);
		FIleDownloadActivity mail = Env.next(docs, FIleDownloadActivity.class);
		Env.type(mail, R.id.email_et, "liming@example.com");
		Env.click(mail, R.id.send_email);
		Env.idleUntil(mail::isFinishing);
		assertEquals("邮件已发送，请注意查收", Env.toast());
		assertEquals("liming@example.com", Store.first("emails", "user_name", phone).getString("email"));
		Env.idleUntil(() -> {
			docs.findViewById(R.id.auth_address_rl).performClick();
			return ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv) != null;
		});
		dialogView(R.id.sure_tv).performClick();
		Env.click(docs, R.id.auth_identity_rl);
		dialogView(R.id.type_second_shop).performClick();
		for (int slot : new int[] { R.id.auth_card, R.id.identity_card, R.id.identity_card_f, R.id.work_prove }) {
			photo(docs, slot);
		}
		Env.click(docs, R.id.auth_submit_btn);
		Env.idleUntil(docs::isFinishing);
		assertTrue(auth.isFinishing());
		assertTrue(((UILApplication) RuntimeEnvironment.getApplication()).activitys.isEmpty());
		JSONObject s = Store.first("call_staffs", "user_name", phone);
		assertEquals("李明 1 1 3 " + text(docs, R.id.auth_address), s.getString("name") + " " + s.getString("type") + " " + s.getString("user_type") + " "
				+ s.getString("codes") + " " + s.getString("addr_str"));
		assertTrue(s.getString("job_prove").startsWith("http://img.example/Uploads/"));
	}

	@Test
	public void signUpNeedsEveryFieldAndTheAgentsProxy() throws Exception {
		user();
		LoanAuthenActivity auth = Env.open(LoanAuthenActivity.class, new Intent());
		Env.click(auth, R.id.auth_next_btn);
		assertEquals("请填写真实姓名", Env.toast());
		Env.type(auth, R.id.auth_name, "王强");
		Env.type(auth, R.id.auth_num, "110105198001011234");
		Env.type(auth, R.id.auth_shopName, "北京华通汽车");
		Env.click(auth, R.id.auth_type_rl);
		dialogView(R.id.type_second_shop).performClick();
		Env.type(auth, R.id.auth_accountName, "北京华通汽车有限公司");
		Env.type(auth, R.id.auth_accountNum, "6222000033334444");
		Env.click(auth, R.id.auth_next_btn);
		assertEquals("请填写开户行", Env.toast());
		Env.type(auth, R.id.auth_accountBank, "工商银行");
		Env.click(auth, R.id.auth_next_btn);
		LoanAuthenTwoActivity docs = Env.next(auth, LoanAuthenTwoActivity.class);
		Env.idleUntil(() -> {
			docs.findViewById(R.id.auth_address_rl).performClick();
			return ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv) != null;
		});
		dialogView(R.id.sure_tv).performClick();
		Env.click(docs, R.id.auth_submit_btn);
		assertEquals("请上传名片", Env.toast());
		Env.click(docs, R.id.auth_identity_rl);
		dialogView(R.id.type_4s).performClick();
		assertEquals(View.VISIBLE, Env.view(docs, R.id.proxy_ll).getVisibility());
		for (int slot : new int[] { R.id.auth_card, R.id.identity_card, R.id.identity_card_f, R.id.work_prove }) {
			photo(docs, slot);
		}
		Env.click(docs, R.id.auth_submit_btn);
		assertEquals("请上传代理人授权书", Env.toast());
	}

	@Test
	public void theReviewDecidesTheNextStep() {
		String phone = staff("3");
		FinanceActivityTwo two = Env.open(FinanceActivityTwo.class, new Intent());
		Env.click(two, R.id.lay_1);
		LoanAuthenActivity auth = Env.next(two, LoanAuthenActivity.class);
		assertEquals("审核中，下一步", text(auth, R.id.auth_next_btn));
		assertEquals("李明", text(auth, R.id.auth_name));
		assertTrue(!Env.view(auth, R.id.auth_accountNum).isEnabled());
		Env.click(auth, R.id.auth_next_btn);
		LoanAuthenTwoActivity docs = Env.next(auth, LoanAuthenTwoActivity.class);
		assertEquals(View.GONE, Env.view(docs, R.id.auth_submit_btn).getVisibility());
		Env.click(docs, R.id.identity_card);
		assertEquals("http://img.example/Uploads/shopimgs/b.jpg", shadowOf(docs).getNextStartedActivity().getStringExtra("photo_path"));
		two = Env.open(FinanceActivityTwo.class, new Intent());
		Env.click(two, R.id.lay_1);
		Env.next(two, OrderApplyActivity.class);
		Store.first("call_staffs", "user_name", phone).put("remark", "身份证照片不清晰");
		CallCarManagerActivity manager = Env.open(CallCarManagerActivity.class, new Intent());
		Env.click(manager, R.id.auth_rl);
		auth = Env.next(manager, LoanAuthenActivity.class);
		assertEquals("审核已通过，查看图片信息", text(auth, R.id.auth_next_btn));
		assertEquals("身份证照片不清晰", text(auth, R.id.remark_tv));
	}

	@Test
	public void applyForALoan() throws Exception {
		String phone = staff("1");
		FinanceActivityTwo two = Env.open(FinanceActivityTwo.class, new Intent());
		Env.click(two, R.id.lay_1);
		OrderApplyActivity apply = Env.next(two, OrderApplyActivity.class);
		View page = apply.mFragments[0].getView();
		for (int slot : new int[] { R.id.submit_im1, R.id.submit_im2, R.id.submit_im3, R.id.submit_im4, R.id.submit_im5, R.id.submit_im6 }) {
			photo(apply, page.findViewById(slot));
		}
		page.findViewById(R.id.apply1_submit_btn).performClick();
		Env.idleUntil(apply::isFinishing);
		assertEquals("资料上传成功", Env.toast());
		JSONObject loan = Store.first("loans", "user_name", phone);
		assertEquals("1", loan.getString("status"));
		AuthNoPassActivity progress = Env.open(AuthNoPassActivity.class, new Intent().putExtra("id", loan.getString("id")));
		Env.idleUntil(() -> text(progress, R.id.order_num).equals(loan.getString("sn")));
		assertEquals("上传代购协议", text(progress, R.id.submit_btn));
		Env.click(progress, R.id.submit_btn);
		apply = Env.next(progress, OrderApplyActivity.class);
		page = apply.mFragments[1].getView();
		((AdapterView<?>) page.findViewById(R.id.add_img_gv)).performItemClick(null, 0, 0);
		select(apply, 2);
		assertEquals("上传照片（2/15）", ((TextView) page.findViewById(R.id.num_tag)).getText().toString());
		page.findViewById(R.id.apply2_submit_btn).performClick();
		Env.idleUntil(apply::isFinishing);
		assertEquals("2 2", loan.getString("status") + " " + loan.getJSONArray("protocol").size());
		AuthNoPassActivity progress2 = Env.open(AuthNoPassActivity.class, new Intent().putExtra("id", loan.getString("id")));
		Env.idleUntil(() -> text(progress2, R.id.submit_btn).equals("提交付款凭证"));
		Env.click(progress2, R.id.submit_btn);
		apply = Env.next(progress2, OrderApplyActivity.class);
		page = apply.mFragments[2].getView();
		((AdapterView<?>) page.findViewById(R.id.add_img_gv)).performItemClick(null, 0, 0);
		select(apply, 1);
		photo(apply, page.findViewById(R.id.submit_im1));
		page.findViewById(R.id.apply3_submit_btn).performClick();
		Env.idleUntil(apply::isFinishing);
		assertEquals("3 1", loan.getString("status") + " " + loan.getJSONArray("pay_voucher").size());
		assertTrue(loan.getString("exemption_agreement").startsWith("shopimgs/"));
	}

	@Test
	public void theOrderStatusDecidesTheNextStep() throws Exception {
		String phone = staff("1");
		JSONObject rejected = loan(phone, "0", "资料未通过");
		rejected.put("remark", "营业执照不清晰");
		OrderApplyActivity apply = Env.open(OrderApplyActivity.class, new Intent());
		apply.mFragments[0].getView().findViewById(R.id.apply1_submit_btn).performClick();
		assertEquals("请上传客户营业执照", Env.toast());
		apply.mFragments[1].getView().findViewById(R.id.apply2_submit_btn).performClick();
		assertEquals("请上传代购协议照片", Env.toast());
		AuthNoPassActivity progress = Env.open(AuthNoPassActivity.class, new Intent().putExtra("id", rejected.getString("id")));
		Env.idleUntil(() -> text(progress, R.id.submit_btn).equals("重新提交"));
		assertTrue(Env.texts(progress).contains("营业执照不清晰"));
		Env.click(progress, R.id.submit_btn);
		apply = Env.next(progress, OrderApplyActivity.class);
		View page = apply.mFragments[0].getView();
		photo(apply, page.findViewById(R.id.submit_im1));
		page.findViewById(R.id.apply1_submit_btn).performClick();
		Env.idleUntil(apply::isFinishing);
		assertEquals("1", rejected.getString("status"));
		assertTrue(!"shopimgs/l1.jpg".equals(rejected.getString("client_licence")) && "shopimgs/l2.jpg".equals(rejected.getString("source_licence")));
		JSONObject signing = loan(phone, "6", "待签约");
		AuthNoPassActivity sign = Env.open(AuthNoPassActivity.class, new Intent().putExtra("id", signing.getString("id")));
		Env.idleUntil(() -> text(sign, R.id.submit_btn).equals("签署电子合同"));
		Env.click(sign, R.id.submit_btn);
		Env.next(sign, DZHTActivity.class);
		signing.put("in_review", "1");
		AuthNoPassActivity review = Env.open(AuthNoPassActivity.class, new Intent().putExtra("id", signing.getString("id")));
		Env.idleUntil(() -> text(review, R.id.order_num).length() > 0);
		assertEquals(View.GONE, Env.view(review, R.id.submit_btn).getVisibility());
	}

	@Test
	public void myLoanOrders() {
		String phone = staff("1");
		JSONObject review = loan(phone, "3", "待审批"), lending = loan(phone, "7", "放款中");
		FinanceActivityTwo two = Env.open(FinanceActivityTwo.class, new Intent());
		Env.click(two, R.id.lay_3);
		MyCallCarOrderActivity orders = Env.next(two, MyCallCarOrderActivity.class);
		Env.idleUntil(() -> Env.texts(orders.yw_mFragments[3].getView()).contains(review.getString("sn")));
		assertTrue(!Env.texts(orders.yw_mFragments[3].getView()).contains(lending.getString("sn")));
		((View) find(Env.view(orders, R.id.tab_lv), "待审批").getParent()).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(3, ((android.support.v4.view.ViewPager) Env.view(orders, R.id.vp)).getCurrentItem());
		row(orders.yw_mFragments[0], lending.getString("sn"));
		WuLiuRunActivity wuliu = Env.next(orders, WuLiuRunActivity.class);
		Env.idleUntil(() -> text(wuliu, R.id.wuliu_shop).equals("张师傅"));
		List<String> seen = Env.texts(wuliu);
		assertTrue(seen.toString(), seen.contains("放款中") && seen.contains("已到北京库") && seen.toString().contains("LFV3A28R0G3000202"));
	}
}
