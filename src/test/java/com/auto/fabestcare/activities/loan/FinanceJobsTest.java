/*
 * Robolectric tests that drive the loan, loan-calculator and insurance screens through their real
 * views against the in-process backend store. Helpers seed a logged-in user, a dealer sign-up
 * record or a loan order in Store, and tests then open activities and assert on toasts, texts and
 * the records the backend wrote. Photo slots are filled through the app's own chain of upload
 * dialog, gallery result and upload preview, and multi-image pickers through the photo selector,
 * which reads images from the fake media provider. The statics seq and IMAGES are shared by all
 * tests in the class, and user() has to run before any screen that reads login state.
 */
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
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.auto.fabestcare.Env;
import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.*;
import com.auto.fabestcare.activities.loan.bean.CallCarAuthBean;
import com.auto.fabestcare.insurance.InsuranceHomeActivity;
import com.auto.fabestcare.insurance.cancer.CancerStepOneActivity;
import com.auto.fabestcare.insurance.cancer.CancerStepTwoActivity;
import com.auto.fabestcare.util.UserUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.photoselector.ui.PhotoSelectorActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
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

/**
 * Each test seeds its own rows under a fresh phone number, so records left by earlier tests in the
 * same store are not matched by the Store.first lookups.
 */
@RunWith(RobolectricTestRunner.class)
public class FinanceJobsTest {
	/**
	 * Seeded from the clock so numbers differ between runs; for example a nanoTime ending in
	 * 0042137 starts seq at 42137, and the first user gets phone 13910042138.
	 */
	private static int seq = (int) (System.nanoTime() % 1000000);
	/**
	 * Paths that the fake media provider returns; select() refills it just before the photo
	 * selector queries it.
	 */
	private static final List<String> IMAGES = new ArrayList<String>();

	/** The device's images as the media provider lists them. */
	public static class Media extends ContentProvider {
		/**
		 * Ignores selection and order and returns one row per path in IMAGES, so the projection
		 * must have exactly one column, or MatrixCursor.addRow rejects the one-element row.
		 */
		public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			for (String path : IMAGES) {
				c.addRow(new Object[] { path });
			}
			return c;
		}

		public boolean onCreate() { return true; }

		public String getType(Uri uri) { return null; }

		public Uri insert(Uri uri, ContentValues v) { return null; }

		public int delete(Uri uri, String s, String[] a) { return 0; }

		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A new backend user, stored as logged in the way LoginActivity stores it. */
	private static String user() {
		// Brings the backend up before the insert, so every helper that seeds data goes through
		// here or calls Env.backend() itself.
		Env.backend();
		// Pre-increment with seven-digit padding keeps the phone at eleven digits and unique
		// within the run while seq stays below 10,000,000.
		String phone = "1391" + String.format("%07d", ++seq);
		JSONObject u = Store.insert("users", JSON.parseObject("{tel:'" + phone + "',nickname:'贷款用户'}"));
		UserUtil uu = UserUtil.getUserUtil(RuntimeEnvironment.getApplication());
		// Clears the first-load flag and marks the session as logged in, so screens skip first-run
		// handling and read this phone and backend id.
		uu.setFirstLoad("");
		uu.setPhone(phone);
		uu.setId(u.getString("id"));
		uu.setName("贷款用户");
		uu.setLoad(true);
		return phone;
	}

	/** A user whose dealer-loan sign-up has the given review code. */
	private static String staff(String codes) {
		// The sign-up row is keyed by user_name, the logged-in phone; codes is the review state
		// the sign-up screens read, and card_positive is the full URL that the review test expects
		// to be handed to the preview.
		String phone = user();
		Store.insert("call_staffs", JSON.parseObject("{user_name:'" + phone + "',name:'李明',id_number:'110105198506061234',shop_name:'明达汽车',type:'1',"
				+ "account_name:'明达',account_number:'6222000011112222',account_bank:'建设银行',addr_str:'北京市',user_type:'1',remark:'',"
				+ "card_positive:'http://img.example/Uploads/shopimgs/b.jpg',codes:'" + codes + "'}"));
		return phone;
	}

	/** A loan order of the user with its documents and two cars. */
	private static JSONObject loan(String phone, String status, String text) {
		// Seeds a loan whose two cars carry principal and service charge, so repayment tests can
		// check sums such as 320000 plus 2300 for the car with VIN V202.
		JSONObject a = Store.insert("loans", JSON.parseObject("{user_name:'" + phone + "',status:'" + status + "',status_str:'" + text
				+ "',in_review:'0',remark:'',ctime:'2024-05-01',play_money_time:'2024-06-30',logistics_clerk:'张师傅',location:['已到北京库'],schedule:['提交申请资料'],"
				+ "client_licence:'shopimgs/l1.jpg',source_licence:'shopimgs/l2.jpg',card_positive:'shopimgs/c1.jpg',card_negative:'shopimgs/c2.jpg',"
				+ "door_photo:'shopimgs/d.jpg',office_photo:'shopimgs/o.jpg',carlist:[{id:'1',brand:'奥迪',series:'A4L',types:'35',vin:'V101',principal:250000,"
				+ "service_charge:1800},{id:'2',brand:'奥迪',series:'Q5',types:'40',vin:'V202',principal:320000,service_charge:2300}]}"));
		// Derives the order number from the store id; the put lands on the returned object, which
		// tests use when looking for the row in order lists.
		a.put("sn", "CD" + a.getString("id"));
		return a;
	}

	private static File image() throws Exception {
		// A fresh file name on each call, so repeated picks within one test never overwrite an
		// earlier image.
		File f = new File(Environment.getExternalStorageDirectory(), "pick" + System.nanoTime() + ".jpg");
		// Writes a real 32 by 24 JPEG so image decoding and upload in the app get a readable file.
		ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	/** Picks a photo for a slot through the upload dialog, the gallery and the upload preview. */
	private static void photo(Activity a, View slot) throws Exception {
		// Granted before the tap because the slot's click path may check storage permission before
		// it shows the dialog.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		slot.performClick();
		// The gallery choice starts an activity for result; the next started-for-result intent is
		// therefore the gallery request, and it has to be answered before the preview appears.
		dialogView(R.id.dialog_gallery).performClick();
		ShadowActivity sa = shadowOf(a);
		// Answers the gallery request with the new file's URI, which makes the activity open the
		// upload preview as a second request for result.
		sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image())));
		Intent preview = sa.getNextStartedActivityForResult().intent;
		assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
		// A null-data OK from the preview is what lets the activity go on with the picked file;
		// skipping this leaves the slot unfilled.
		sa.receiveResult(preview, Activity.RESULT_OK, null);
	}

	/**
	 * Fills slots one after another, each fully finished before the next, since photo() reads the
	 * started-for-result queue in order.
	 */
	private static void photo(Activity a, int... slots) throws Exception {
		for (int slot : slots) {
			photo(a, Env.view(a, slot));
		}
	}

	/** Adds n new device images through the photo selector that the activity has just opened. */
	private static void select(Activity a, int n) throws Exception {
		// Clears the list first so images from an earlier call are not offered again.
		IMAGES.clear();
		for (int i = 0; i < n; i++) {
			IMAGES.add(image().getPath());
		}
		// Registers the provider under the authority "media" before the selector is built, so its
		// query in setup finds these n images.
		Robolectric.buildContentProvider(Media.class).create("media");
		Intent r = shadowOf(a).getNextStartedActivityForResult().intent;
		// Builds the selector with the exact intent the activity started, so its result can be
		// routed back to that same request.
		PhotoSelectorActivity s = Robolectric.buildActivity(PhotoSelectorActivity.class, r).setup().get();
		// Relies on the selector's layout order: child 1 of the content root is the image list and
		// child 0 is the confirm control.
		ViewGroup root = (ViewGroup) ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < n; i++) {
			((ListView) root.getChildAt(1)).setItemChecked(i, true);
		}
		// Confirming makes the selector set its result; the code and intent are then handed to the
		// caller as if the selector had returned.
		root.getChildAt(0).performClick();
		shadowOf(a).receiveResult(r, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
	}

	private static ListView list(Fragment f) {
		// Order lists are pull-to-refresh wrappers; item clicks and child scans need the inner
		// ListView.
		return ((PullToRefreshListView) f.getView().findViewById(R.id.listView_order)).getRefreshableView();
	}

	/** The row of a list that shows the text, once the backend's rows are shown. */
	private static View row(ListView l, String text) {
		// Waits until the backend's rows are bound, so the scan below finds the text among the
		// list's children.
		Env.idleUntil(() -> Env.texts(l).contains(text));
		// Scans children in order and returns the first whose texts include the string; rows that
		// contain it as part of a longer text also match.
		for (int i = 0;; i++) {
			if (Env.texts(l.getChildAt(i)).contains(text)) {
				return l.getChildAt(i);
			}
		}
	}

	private static void open(ListView l, String text) {
		View row = row(l, text);
		// Clicks through performItemClick with the row's adapter position, which runs the list's
		// item-click handler just as a tap would.
		l.performItemClick(row, l.getPositionForView(row), 0);
	}

	/** The first text view under root with exactly this text, or null. */
	private static View find(View root, String text) {
		// Exact match on the whole text, so "3%" does not match "30%" in the calculator's radio
		// groups.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		View v = null;
		// Depth-first, in child order; the loop stops as soon as a match comes back from any
		// subtree.
		for (int i = 0; v == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			v = find(((ViewGroup) root).getChildAt(i), text);
		}
		return v;
	}

	private static View dialogView(int id) {
		// Reads from the most recent dialog, so it must be called right after the tap that opened
		// the intended dialog.
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	/** Picks the first region once the region list has arrived (a tap before that loads it again). */
	private static void address(LoanAuthenTwoActivity docs) {
		// Retries the whole wait-and-tap step, because a tap during loading starts a new load
		// instead of showing the picker; it ends once a dialog with the confirm button is up.
		Env.idleUntil(() -> {
			Env.idleUntil(() -> !Env.busy());
			docs.findViewById(R.id.auth_address_rl).performClick();
			return ShadowDialog.getLatestDialog() != null && dialogView(R.id.sure_tv) != null;
		});
		dialogView(R.id.sure_tv).performClick();
	}

	private static OrderApplyActivity step(String loanId, String button) {
		// Opens the order progress page for the loan, whose button label depends on the loan's
		// status.
		AuthNoPassActivity progress = Env.open(AuthNoPassActivity.class, new Intent().putExtra("id", loanId));
		// Waiting for the exact label checks that the status led to the expected next step before
		// clicking it.
		Env.idleUntil(() -> Env.text(progress, R.id.submit_btn).equals(button));
		Env.click(progress, R.id.submit_btn);
		return Env.next(progress, OrderApplyActivity.class);
	}

	@Test
	public void signUpForDealerLoans() throws Exception {
		// Full dealer sign-up from the main tab: the finance menu, the dealer-loan entry, the
		// details form, then the document page.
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
		Env.type(auth, R.id.auth_shopName, "明达汽车");
		Env.click(auth, R.id.auth_type_rl);
		dialogView(R.id.type_4s).performClick();
		Env.type(auth, R.id.auth_accountName, "明达");
		Env.type(auth, R.id.auth_accountNum, "6222000011112222");
		Env.type(auth, R.id.auth_accountBank, "建设银行");
		Env.click(auth, R.id.auth_next_btn);
		LoanAuthenTwoActivity docs = Env.next(auth, LoanAuthenTwoActivity.class);
		// Checks that the sample image opens in the preview and is drawn before moving on.
		Env.click(docs, R.id.eg_1);
		PhotoPreviewActivity sample = Env.next(docs, PhotoPreviewActivity.class);
		Env.idleUntil(() -> ((ImageView) Env.view(sample, R.id.photo_proview)).getDrawable() != null);
		Env.click(docs, R.id.file_download);
		FIleDownloadActivity mail = Env.next(docs, FIleDownloadActivity.class);
		Env.type(mail, R.id.email_et, "liming@example.com");
		Env.click(mail, R.id.send_email);
		// The mail page finishes after a send; the backend then holds the address under this phone
		// in "emails".
		Env.idleUntil(mail::isFinishing);
		assertEquals("邮件已发送，请注意查收", Env.toast());
		assertEquals("liming@example.com", Store.first("emails", "user_name", phone).getString("email"));
		address(docs);
		Env.click(docs, R.id.auth_identity_rl);
		dialogView(R.id.type_second_shop).performClick();
		// Four slots filled in order, each through the dialog, gallery and preview chain.
		photo(docs, R.id.auth_card, R.id.identity_card, R.id.identity_card_f, R.id.work_prove);
		Env.click(docs, R.id.auth_submit_btn);
		Env.idleUntil(docs::isFinishing);
		// After a successful submission both sign-up pages finish and the application's activity
		// list is empty.
		assertTrue(auth.isFinishing() && ((UILApplication) RuntimeEnvironment.getApplication()).activitys.isEmpty());
		JSONObject s = Store.first("call_staffs", "user_name", phone);
		// The stored sign-up has codes "3" after submission, and addr_str matches the region text
		// shown on the document page.
		assertEquals("李明 1 1 3 " + Env.text(docs, R.id.auth_address), s.getString("name") + " " + s.getString("type") + " " + s.getString("user_type") + " "
				+ s.getString("codes") + " " + s.getString("addr_str"));
		assertTrue(s.getString("job_prove").startsWith("http://img.example/Uploads/"));
	}

	@Test
	public void signUpNeedsEveryFieldAndTheAgentsProxy() throws Exception {
		user();
		// Opened directly with an empty intent to check the field checks one by one: the first
		// empty field decides the toast.
		LoanAuthenActivity auth = Env.open(LoanAuthenActivity.class, new Intent());
		Env.click(auth, R.id.auth_next_btn);
		assertEquals("请填写真实姓名", Env.toast());
		Env.type(auth, R.id.auth_name, "王强");
		Env.click(auth, R.id.auth_next_btn);
		assertEquals("请填写身份证号码", Env.toast());
		// The document page is opened with an empty bean so its own checks can be tested apart
		// from the first page.
		LoanAuthenTwoActivity docs = Env.open(LoanAuthenTwoActivity.class, new Intent().putExtra("submitBean", new CallCarAuthBean()));
		address(docs);
		Env.click(docs, R.id.auth_submit_btn);
		assertEquals("请上传名片", Env.toast());
		Env.click(docs, R.id.auth_identity_rl);
		dialogView(R.id.type_4s).performClick();
		// Choosing the 4S identity shows the proxy section, and then the submission also needs the
		// agent's authorisation letter.
		assertEquals(View.VISIBLE, Env.view(docs, R.id.proxy_ll).getVisibility());
		photo(docs, R.id.auth_card, R.id.identity_card, R.id.identity_card_f, R.id.work_prove);
		Env.click(docs, R.id.auth_submit_btn);
		assertEquals("请上传代理人授权书", Env.toast());
	}

	@Test
	public void theReviewDecidesTheNextStep() {
		// A sign-up with codes "3" opens the form read-only with the stored name, and the document
		// page shows no submit button.
		String phone = staff("3");
		FinanceActivityTwo two = Env.open(FinanceActivityTwo.class, new Intent());
		Env.click(two, R.id.lay_1);
		LoanAuthenActivity auth = Env.next(two, LoanAuthenActivity.class);
		assertEquals("审核中，下一步 李明", Env.text(auth, R.id.auth_next_btn) + " " + Env.text(auth, R.id.auth_name));
		assertTrue(!Env.view(auth, R.id.auth_accountNum).isEnabled());
		Env.click(auth, R.id.auth_next_btn);
		LoanAuthenTwoActivity docs = Env.next(auth, LoanAuthenTwoActivity.class);
		assertEquals(View.GONE, Env.view(docs, R.id.auth_submit_btn).getVisibility());
		Env.click(docs, R.id.identity_card);
		// Tapping an uploaded slot hands the stored full URL to the preview as photo_path.
		assertEquals("http://img.example/Uploads/shopimgs/b.jpg", shadowOf(docs).getNextStartedActivity().getStringExtra("photo_path"));
		// On the second visit the same dealer-loan entry leads to the order application.
		two = Env.open(FinanceActivityTwo.class, new Intent());
		Env.click(two, R.id.lay_1);
		Env.next(two, OrderApplyActivity.class);
		// Changes the stored record in place; the manager path then shows this remark on the form.
		Store.first("call_staffs", "user_name", phone).put("remark", "身份证照片不清晰");
		CallCarManagerActivity manager = Env.open(CallCarManagerActivity.class, new Intent());
		Env.click(manager, R.id.auth_rl);
		auth = Env.next(manager, LoanAuthenActivity.class);
		assertEquals("审核已通过，查看图片信息 身份证照片不清晰", Env.text(auth, R.id.auth_next_btn) + " " + Env.text(auth, R.id.remark_tv));
	}

	@Test
	public void applyForALoan() throws Exception {
		String phone = staff("1");
		FinanceActivityTwo two = Env.open(FinanceActivityTwo.class, new Intent());
		Env.click(two, R.id.lay_1);
		OrderApplyActivity apply = Env.next(two, OrderApplyActivity.class);
		// Page 0 of the application holds the six document slots; all six are filled before
		// submitting.
		View page = apply.mFragments[0].getView();
		for (int slot : new int[] { R.id.submit_im1, R.id.submit_im2, R.id.submit_im3, R.id.submit_im4, R.id.submit_im5, R.id.submit_im6 }) {
			photo(apply, page.findViewById(slot));
		}
		page.findViewById(R.id.apply1_submit_btn).performClick();
		Env.idleUntil(apply::isFinishing);
		assertEquals("资料上传成功", Env.toast());
		JSONObject loan = Store.first("loans", "user_name", phone);
		// A first submission leaves the loan at status "1".
		assertEquals("1", loan.getString("status"));
		// Status "1" leads the progress page to the agreement step, which is page 1 of the
		// application.
		apply = step(loan.getString("id"), "上传代购协议");
		page = apply.mFragments[1].getView();
		((AdapterView<?>) page.findViewById(R.id.add_img_gv)).performItemClick(null, 0, 0);
		select(apply, 2);
		// The counter shows the two selected images against a limit of 15.
		assertEquals("上传照片（2/15）", ((TextView) page.findViewById(R.id.num_tag)).getText().toString());
		page.findViewById(R.id.apply2_submit_btn).performClick();
		Env.idleUntil(apply::isFinishing);
		// The agreement step moves the loan to status "2" and stores both images under protocol.
		assertEquals("2 2", loan.getString("status") + " " + loan.getJSONArray("protocol").size());
		apply = step(loan.getString("id"), "提交付款凭证");
		page = apply.mFragments[2].getView();
		((AdapterView<?>) page.findViewById(R.id.add_img_gv)).performItemClick(null, 0, 0);
		select(apply, 1);
		photo(apply, page.findViewById(R.id.submit_im1));
		page.findViewById(R.id.apply3_submit_btn).performClick();
		Env.idleUntil(apply::isFinishing);
		// The voucher step moves the loan to status "3", stores one voucher image, and saves the
		// single slot image as exemption_agreement under shopimgs/.
		assertEquals("3 1", loan.getString("status") + " " + loan.getJSONArray("pay_voucher").size());
		assertTrue(loan.getString("exemption_agreement").startsWith("shopimgs/"));
	}

	@Test
	public void theOrderStatusDecidesTheNextStep() throws Exception {
		String phone = staff("1");
		// Status "0" loan, whose progress button offers a resubmission.
		JSONObject rejected = loan(phone, "0", "资料未通过");
		// An application opened without a loan: each page's submit with no images shows that
		// page's first missing-document toast.
		OrderApplyActivity apply = Env.open(OrderApplyActivity.class, new Intent());
		apply.mFragments[0].getView().findViewById(R.id.apply1_submit_btn).performClick();
		assertEquals("请上传客户营业执照", Env.toast());
		apply.mFragments[1].getView().findViewById(R.id.apply2_submit_btn).performClick();
		assertEquals("请上传代购协议照片", Env.toast());
		apply = step(rejected.getString("id"), "重新提交");
		View page = apply.mFragments[0].getView();
		photo(apply, page.findViewById(R.id.submit_im1));
		page.findViewById(R.id.apply1_submit_btn).performClick();
		Env.idleUntil(apply::isFinishing);
		// Resubmitting with only slot 1 replaces client_licence and keeps the seeded
		// source_licence, and the status goes back to "1".
		assertEquals("1 shopimgs/l2.jpg", rejected.getString("status") + " " + rejected.getString("source_licence"));
		assertTrue(!"shopimgs/l1.jpg".equals(rejected.getString("client_licence")));
		// Status "6" leads the progress button to the electronic contract page.
		JSONObject signing = loan(phone, "6", "待签约");
		AuthNoPassActivity sign = Env.open(AuthNoPassActivity.class, new Intent().putExtra("id", signing.getString("id")));
		Env.idleUntil(() -> Env.text(sign, R.id.submit_btn).equals("签署电子合同"));
		Env.click(sign, R.id.submit_btn);
		Env.next(sign, DZHTActivity.class);
	}

	@Test
	public void myLoanOrders() {
		String phone = staff("1");
		// One loan at status "3" and one at status "7" for the same dealer.
		JSONObject review = loan(phone, "3", "待审批"), lending = loan(phone, "7", "放款中");
		FinanceActivityTwo two = Env.open(FinanceActivityTwo.class, new Intent());
		Env.click(two, R.id.lay_3);
		MyCallCarOrderActivity orders = Env.next(two, MyCallCarOrderActivity.class);
		// Page 3 lists the status "3" loan and not the status "7" one, which shows it filters by
		// status.
		Env.idleUntil(() -> Env.texts(orders.yw_mFragments[3].getView()).contains(review.getString("sn")));
		assertTrue(!Env.texts(orders.yw_mFragments[3].getView()).contains(lending.getString("sn")));
		((View) find(Env.view(orders, R.id.tab_lv), "待审批").getParent()).performClick();
		assertEquals(3, ((android.support.v4.view.ViewPager) Env.view(orders, R.id.vp)).getCurrentItem());
		// Page 0 lists the status "7" loan, and opening it leads to the logistics page.
		open(list(orders.yw_mFragments[0]), lending.getString("sn"));
		WuLiuRunActivity wuliu = Env.next(orders, WuLiuRunActivity.class);
		Env.idleUntil(() -> Env.text(wuliu, R.id.wuliu_shop).equals("张师傅"));
		List<String> seen = Env.texts(wuliu);
		// The logistics page shows the status text, the seeded location and the cars, including
		// VIN V202.
		assertTrue(seen.toString(), seen.contains("放款中") && seen.contains("已到北京库") && seen.toString().contains("V202"));
	}

	@Test
	public void repayALoan() throws Exception {
		String phone = staff("1");
		// A status "10" loan appears on page 0 of the repayment screen.
		JSONObject loan = loan(phone, "10", "待还款");
		FinanceActivityTwo two = Env.open(FinanceActivityTwo.class, new Intent());
		Env.click(two, R.id.lay_2);
		RepaymentActivity repay = Env.next(two, RepaymentActivity.class);
		open(list(repay.mFragments[0]), loan.getString("sn"));
		RepaymentInfoActivity info = Env.next(repay, RepaymentInfoActivity.class);
		ListView cars = Env.view(info, R.id.lv);
		// Waits for both seeded cars to be bound before checking the account and selecting a car.
		Env.idleUntil(() -> cars.getChildCount() == 2);
		assertEquals("110060224018800012345", Env.text(info, R.id.account_number));
		Env.click(info, R.id.submit_btn);
		assertEquals("请选择还款车辆", Env.toast());
		row(cars, "车架号：V202").findViewById(R.id.check).performClick();
		// Checking only the V202 car sums its principal and service charge: 320000 + 2300 =
		// 322300.0.
		assertEquals("322300.0", Env.text(info, R.id.repayment_money));
		Env.click(info, R.id.submit_btn);
		UploadPayZhengActivity upload = Env.next(info, UploadPayZhengActivity.class);
		Env.click(upload, R.id.submit_btn);
		assertEquals("请上传付款凭证照片", Env.toast());
		((AdapterView<?>) Env.view(upload, R.id.add_img_gv)).performItemClick(null, 0, 0);
		select(upload, 2);
		Env.click(upload, R.id.submit_btn);
		assertEquals("请上传提车委托函/交车通知单", Env.toast());
		photo(upload, R.id.submit_im1);
		Env.click(upload, R.id.submit_btn);
		Env.idleUntil(upload::isFinishing);
		assertEquals("提交完成", Env.toast());
		JSONObject r = Store.first("repayments", "user_name", phone);
		// The repayment record splits the same amount into corpus 320000.0 and service fee 2300.0,
		// has status "2" and holds the two voucher images.
		assertEquals("320000.0 2300.0 2 2", r.getString("corpus") + " " + r.getString("service_fee") + " " + r.getString("status") + " " + r.getJSONArray("repayment").size());
		repay = Env.open(RepaymentActivity.class, new Intent());
		// A status "2" repayment is listed on page 1, and its detail shows only the one car that
		// was paid.
		open(list(repay.mFragments[1]), r.getString("sn"));
		RepaymentInfoActivity paying = Env.next(repay, RepaymentInfoActivity.class);
		Env.idleUntil(() -> Env.text(paying, R.id.ben_money).equals("320000.0元"));
		assertEquals(1, ((ListView) Env.view(paying, R.id.lv)).getAdapter().getCount());
		// The test relies on Store returning its stored record, so this put changes what the
		// backend serves next.
		r.put("status", "1");
		repay = Env.open(RepaymentActivity.class, new Intent());
		// With status "1" the repayment moves to page 2 and its detail hides the submit button.
		open(list(repay.mFragments[2]), r.getString("sn"));
		RepaymentInfoActivity paid = Env.next(repay, RepaymentInfoActivity.class);
		Env.idleUntil(() -> Env.text(paid, R.id.repayment_money).equals("322300.0"));
		assertEquals(View.GONE, Env.view(paid, R.id.submit_btn).getVisibility());
		// a loan that leaves 待还款 leaves that tab at the next pull-down
		ListView due = list(repay.mFragments[0]);
		Env.idleUntil(() -> Env.texts(due).contains(loan.getString("sn")));
		// After the status change, only a new pull-down fetch drops the loan from the due list;
		// the rows already shown stay until then.
		loan.put("status", "9");
		((com.auto.fabestcare.activities.circle.base.BaseFragment) repay.mFragments[0]).onPullDownToRefresh(null);
		Env.idleUntil(() -> !Env.texts(due).contains(loan.getString("sn")));
	}

	@Test
	public void oldBuyCarLoanFlow() throws Exception {
		String phone = user();
		// User type "3" is what the old buy-car flow is run under.
		UserUtil.getUserUtil(RuntimeEnvironment.getApplication()).setUserType("3");
		VerifyInforActivity verify = Env.open(VerifyInforActivity.class, new Intent());
		// The name field is prefilled from the nickname stored by user().
		assertEquals("贷款用户", Env.text(verify, R.id.ver_name_et));
		Env.type(verify, R.id.ver_message_et, "想贷款买奥迪A4L");
		Env.click(verify, R.id.ver_sure_btn);
		OrderSuccessActivity done = Env.next(verify, OrderSuccessActivity.class);
		JSONObject order = Store.first("broker_orders", "phone", phone);
		assertEquals("订单号：" + order.getString("order_sn"), Env.text(done, R.id.success_order_sn));
		Env.click(done, R.id.success_btn);
		assertTrue(verify.isFinishing());
		ProgressDetailActivity detail = Env.open(ProgressDetailActivity.class, new Intent());
		ListView l = ((PullToRefreshListView) Env.view(detail, R.id.order_lv)).getRefreshableView();
		row(l, order.getString("order_sn")).findViewById(R.id.upload_pic).performClick();
		// The upload page is started for result, so it is built from that intent and its result is
		// passed back by hand below.
		Intent up = shadowOf(detail).getNextStartedActivityForResult().intent;
		FirstUploadActivity first = Robolectric.buildActivity(FirstUploadActivity.class, up).setup().get();
		Env.click(first, R.id.submit_btn);
		// Each submit asks for confirmation; the left dialog button goes on with it.
		dialogView(R.id.dialog_left_btn).performClick();
		// With no type chosen, the submit stops with a toast asking to choose 4S or second-level
		// agent.
		assertEquals("请选择4S或者二级代理", Env.toast());
		photo(first, R.id.photo1_ll);
		Env.idleUntil(() -> Env.view(first, R.id.photo1_ll).findViewById(R.id.success_im).getVisibility() == View.VISIBLE);
		// Submitted only after the photo shows its success mark, so the upload has finished.
		Env.click(first, R.id.rb_4s);
		Env.click(first, R.id.submit_btn);
		dialogView(R.id.dialog_left_btn).performClick();
		Env.idleUntil(first::isFinishing);
		assertEquals("第一次资料提交成功", Env.toast());
		// Returning the result makes the progress list reload; the row then offers the second and
		// third upload.
		shadowOf(detail).receiveResult(up, shadowOf(first).getResultCode(), null);
		List<String> seen = Env.texts(row(l, "第二/三次资料上传"));
		assertTrue(seen.toString(), seen.contains("资料审核中") && seen.contains("第一次资料已提交"));
		// The first upload sets level "1" and type_status 2 on the broker order.
		assertEquals("1 2", order.getString("level") + " " + order.getIntValue("type_status"));
	}

	@Test
	public void oldLoanOrdersDeleteOnlyIntentsAndShowRepayment() {
		String phone = user(), id = UserUtil.getUserUtil(RuntimeEnvironment.getApplication()).getId();
		// Template filled with order-number suffix, status text and type_status, so the two orders
		// differ only in these.
		String row = "{user_id:'" + id + "',phone:'" + phone + "',order_sn:'GC" + phone + "%s',order_status:'%s',type_status:%s,imgs:{},money:'3200'}";
		JSONObject intent = Store.insert("broker_orders", JSON.parseObject(String.format(row, "1", "购车意愿", "1")));
		JSONObject paying = Store.insert("broker_orders", JSON.parseObject(String.format(row, "2", "还款中", "4")));
		ProgressDetailActivity detail = Env.open(ProgressDetailActivity.class, new Intent());
		ListView l = ((PullToRefreshListView) Env.view(detail, R.id.order_lv)).getRefreshableView();
		// An order with type_status 4 shows no delete button; one with type_status 1 shows no
		// upload button.
		assertEquals(View.GONE, row(l, paying.getString("order_sn")).findViewById(R.id.delete_tv).getVisibility());
		assertEquals(View.GONE, row(l, intent.getString("order_sn")).findViewById(R.id.upload_pic).getVisibility());
		// Deleting asks for confirmation; the row then leaves the list and a success toast shows.
		row(l, intent.getString("order_sn")).findViewById(R.id.delete_tv).performClick();
		dialogView(R.id.sure).performClick();
		Env.idleUntil(() -> !Env.texts(l).contains(intent.getString("order_sn")) && "删除成功".equals(Env.toast()));
		open(l, paying.getString("order_sn"));
		ProgressDetailInfroActivity info = Env.next(detail, ProgressDetailInfroActivity.class);
		// The detail shows the order's money as the monthly payment, and a placeholder text for
		// the deadline, which the order does not carry.
		Env.idleUntil(() -> Env.text(info, R.id.repay_per_month).equals("3200"));
		assertEquals("数据尚未录入", Env.text(info, R.id.repay_deadline));
	}

	@Test
	public void loanCalculator() {
		Env.backend();
		CarLoanCalculatorActivity calc = Env.open(CarLoanCalculatorActivity.class, new Intent());
		// The calculator starts on the standard new-car product, once its settings are loaded.
		Env.idleUntil(() -> Env.text(calc, R.id.title_name).equals("新车标准贷"));
		// Opens the product drawer; item 1 is the guarantee loan.
		Env.click(calc, R.id.save);
		((AdapterView<?>) Env.view(calc, R.id.left_drawer)).performItemClick(null, 1, 1);
		assertEquals("担保贷", Env.text(calc, R.id.title_name));
		// The asserted 64200 equals 30% of 200000 (60000) plus 3% of the 140000 left (4200).
		find(Env.view(calc, R.id.firstPay_scale_rg), "30%").performClick();
		find(Env.view(calc, R.id.assure_scale_rg), "3%").performClick();
		find(Env.view(calc, R.id.repay_rg), "36").performClick();
		Env.type(calc, R.id.invoice_et, "200000");
		Env.click(calc, R.id.calculate_btn);
		Env.idleUntil(() -> Env.text(calc, R.id.eachMonth_tv).equals("4315元"));
		assertEquals("64200元", Env.text(calc, R.id.firstPay_tv));
		// The guarantee product hides the interest row.
		assertEquals(View.GONE, Env.view(calc, R.id.interest_ll).getVisibility());
		// Switching to a used car and recalculating changes the monthly payment from 4315 to 4444.
		Env.click(calc, R.id.second_car_rb);
		Env.click(calc, R.id.calculate_btn);
		Env.idleUntil(() -> Env.text(calc, R.id.eachMonth_tv).equals("4444元"));
	}

	@Test
	public void calculatorLimits() {
		Env.backend();
		CarLoanCalculatorActivity calc = Env.open(CarLoanCalculatorActivity.class, new Intent());
		Env.idleUntil(() -> Env.text(calc, R.id.title_name).equals("新车标准贷"));
		// An empty price and a price below 10000 each stop the calculation with their own toast.
		Env.click(calc, R.id.calculate_btn);
		assertEquals("请输入发票价", Env.toast());
		Env.type(calc, R.id.invoice_et, "9999");
		Env.click(calc, R.id.calculate_btn);
		assertEquals("发票价不能低于1万元", Env.toast());
		// The standard product hides the guarantee-rate row; drawer item 2 shows the interest row.
		assertEquals(View.GONE, Env.view(calc, R.id.assure_ll).getVisibility());
		((AdapterView<?>) Env.view(calc, R.id.left_drawer)).performItemClick(null, 2, 2);
		assertEquals(View.VISIBLE, Env.view(calc, R.id.interest_ll).getVisibility());
		find(Env.view(calc, R.id.repay_rg), "12").performClick();
		Env.type(calc, R.id.invoice_et, "150000");
		Env.click(calc, R.id.calculate_btn);
		// For 150000 over 12 months the interest shown is 5831, first payment 17700 and monthly
		// 11736.
		Env.idleUntil(() -> Env.text(calc, R.id.interest_tv).equals("5831元"));
		assertEquals("17700元 11736元", Env.text(calc, R.id.firstPay_tv) + " " + Env.text(calc, R.id.eachMonth_tv));
	}

	@Test
	public void insurancePages() throws Exception {
		Env.backend();
		FinanceActivity finance = Env.open(FinanceActivity.class, new Intent());
		Env.click(finance, R.id.lay_2);
		InsuranceActivity insurance = Env.next(finance, InsuranceActivity.class);
		WebView web = Env.view(insurance, R.id.web);
		// The insurance page loads a fixed URL into its WebView; the test fetches the same page to
		// find its links.
		String url = shadowOf(web).getLastLoadedUrl(), page;
		assertEquals("http://shop.example/carloans/kcrz", url);
		try (InputStream in = new URL(url).openStream()) {
			page = new String(in.readAllBytes(), "UTF-8");
		}
		assertTrue(page, page.contains("担保贷"));
		// The (?s) flag lets the pattern span lines, replacing the whole page with the href of the
		// link labelled as the back link; if there is no such link the whole page is passed on.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.replaceAll("(?s).*<a href=\"([^\"]+)\">返回</a>.*", "$1"));
		// Loading the back link through the page's WebViewClient finishes the activity.
		assertTrue(insurance.isFinishing());
		InsuranceHomeActivity home = Env.open(InsuranceHomeActivity.class, new Intent());
		ListView products = Env.view(home, R.id.lv_insurancehome);
		// The first product in the insurance list opens the cancer insurance steps, whose second
		// page has that product's title.
		products.performItemClick(products.getChildAt(0), 0, 0);
		CancerStepOneActivity one = Env.next(home, CancerStepOneActivity.class);
		Env.click(one, R.id.bt_cannerstepOne);
		assertEquals("防癌险", Env.text(Env.next(one, CancerStepTwoActivity.class), R.id.title_name));
	}
}
