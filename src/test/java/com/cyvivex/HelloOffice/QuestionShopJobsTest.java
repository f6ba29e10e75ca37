/*
 * Drives the CEO's screens through Robolectric to check four jobs: sending questions and
 * suggestions and reading replies, reading notices, pricing and buying shop packages, and earning
 * points by sharing. Every test starts from ceoInAdminMain, which signs up a CEO and registers a
 * company, then opens slide-menu entries and reads values back from the views. Each tap is
 * followed by settle() before its result is read. The ask helper adapts to the screen it finds: on
 * the question list it taps Message first, and on a form left by a refused send it types straight
 * in, so several asks can run in a row.
 */
package com.cyvivex.HelloOffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import com.bravinix.HelloOffice.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Questions to the operator, notices, the shop and sharing, as a CEO with a registered company. */
public class QuestionShopJobsTest extends AppTestBase {

    /**
     * One company's full question cycle: two refused sends that keep the form open, two accepted
     * ones, a reply added through the server, then the list read back newest first with its
     * collapsible detail.
     */
    @Test
    public void ceoSendsQuestionAndSeesItWithReply() {
        FragmentActivity admin = ceoInAdminMain("ceo@acme.example", "Acme");
        menu(admin, R.id.slidemenu_iv_questionsuggestion);
        // With no type chosen, the test expects the type check to fire first, so the type is
        // validated before the text.
        ask(admin, "Where is the menu?", null);
        assertEquals("Please select Question/Suggestion", lastAlert());
        // Text of spaces only, with a type chosen, is expected to count as no question at all.
        ask(admin, "  ", false);
        assertEquals("Please enter question", lastAlert());
        // Both refused sends leave the form on screen, so the user id and device detail are read
        // from it here.
        View form = content(admin).getView();
        assertEquals("ceo@acme.example", text(form, R.id.questionsuggestionscreen_tv_userid));
        assertTrue(text(form, R.id.questionsuggestionscreen_tv_devicedetail).startsWith("App version:" + admin.getString(R.string.app_version)));
        ask(admin, "How do I add a holiday?", false);
        // An accepted send returns to the question list, so the next ask must tap Message again to
        // reopen the form.
        assertTrue(content(admin) instanceof QuestionSuggestion);
        ask(admin, "Please add a dark theme", true);
        assertTrue(content(admin) instanceof QuestionSuggestion);

        // The reply is attached to the earlier question on the server only, so the list has to be
        // reopened from the menu to show it.
        server.answer("How do I add a holiday?", "Holidays", "Use Work hours & holiday.");
        menu(admin, R.id.slidemenu_iv_questionsuggestion);
        ListView list = content(admin).getView().findViewById(R.id.questionsuggestion_list);
        // Two entries: index 0 is the later suggestion and index 1 the earlier question, so the
        // list runs newest first.
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("Please add a dark theme", text(newest, R.id.questionsuggestion_tv_question));
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("How do I add a holiday?", text(first, R.id.questionsuggestion_tv_question));
        assertEquals("Holidays", text(first, R.id.questionsuggestion_tv_replytitle));
        assertEquals("Use Work hours & holiday.", text(first, R.id.questionsuggestion_tv_reply));
        View detail = first.findViewById(R.id.questionsuggestion_lin_detail);
        // The reply detail starts collapsed, and only a click on the row's main layout expands it.
        assertEquals(View.GONE, detail.getVisibility());
        first.findViewById(R.id.listitemquestionsuggestion_lin_main).performClick();
        assertEquals(View.VISIBLE, detail.getVisibility());
    }

    /**
     * Two companies in one run: the second CEO's list must hold only its own question, even though
     * the first company sent one earlier.
     */
    @Test
    public void questionsOfAnotherCompanyAreNotListed() {
        FragmentActivity first = ceoInAdminMain("ceo@acme.example", "Acme");
        menu(first, R.id.slidemenu_iv_questionsuggestion);
        ask(first, "Can Acme export time cards?", false);

        FragmentActivity other = ceoInAdminMain("ceo@bolt.example", "Bolt");
        menu(other, R.id.slidemenu_iv_questionsuggestion);
        ask(other, "Does Bolt need a licence?", false);
        // The menu entry is opened again after sending so that the list is rebuilt from the stored
        // questions.
        menu(other, R.id.slidemenu_iv_questionsuggestion);
        ListView list = content(other).getView().findViewById(R.id.questionsuggestion_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Does Bolt need a licence?",
                text(list.getAdapter().getView(0, null, list), R.id.questionsuggestion_tv_question));
    }

    @Test
    public void ceoReadsNotices() {
        FragmentActivity admin = ceoInAdminMain("ceo@acme.example", "Acme");
        menu(admin, R.id.slidemenu_iv_notice);
        assertTrue(content(admin) instanceof Notice);
        ListView list = content(admin).getView().findViewById(R.id.notice_list);
        // Three notices are expected, and row 1 is the holiday notice checked below.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Holidays", text(row, R.id.notice_tv_header));
        // The collapsed row shows only the time, while the expanded detail below shows the full
        // timestamp.
        assertEquals("14:00", text(row, R.id.notice_tv_date));
        View detail = row.findViewById(R.id.notice_tv_detail);
        assertEquals(View.GONE, detail.getVisibility());
        row.findViewById(R.id.listitemnotice_lin_main).performClick();
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals("2026-11-20T14:00", text(row, R.id.notice_tv_detaildate));
        assertTrue(text(row, R.id.notice_tv_detail).startsWith("Load your country's national holidays"));
    }

    @Test
    public void ceoBuysPackageForEmployeeCountAndSeesPointsAndExpiry() {
        FragmentActivity admin = ceoInAdminMain("ceo@acme.example", "Acme");
        menu(admin, R.id.slidemenu_iv_shop);
        View shop = content(admin).getView();
        // A new company starts with zero points and zero approved employees, a free expiry, and
        // the lowest one-month price.
        assertEquals("0", text(shop, R.id.shop_tv_remainingnumberofhellonumber));
        assertEquals("0", text(shop, R.id.shop_tv_approvedemployeenumber));
        String expiry = text(shop, R.id.shop_tv_expirationdate);
        assertTrue(expiry, expiry.endsWith("(free)"));
        assertEquals("$ 4.99", text(shop, R.id.listitemshop_tv_priceonemonth));

        // 20 employees: the package for up to 30
        shop.findViewById(R.id.shop_edt_number).performClick();
        // Clicking the number field opens a dialog, which is taken as the latest one so its
        // NumberPicker can be set.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.numberpicker)).setValue(20);
        picker.findViewById(R.id.numberpicker_btn_done).performClick();
        assertEquals("20", text(shop, R.id.shop_edt_number));
        // For 20 employees the one-month package shows 250.0 points plus 30 bonus points at the
        // higher price.
        assertEquals("250.0", text(shop, R.id.listitemshop_tv_hellopointsonemonth));
        assertEquals("30", text(shop, R.id.listitemshop_tv_bonuspointsonemonth));
        assertEquals("$ 24.99", text(shop, R.id.listitemshop_tv_priceonemonth));

        // the three-month package is not offered yet: nothing is recorded
        shop.findViewById(R.id.shop_rel_purchasehelloofficethreemonth).performClick();
        // A tap on the three-month package must leave the points at 0.
        settle();
        assertEquals("0", text(shop, R.id.shop_tv_remainingnumberofhellonumber));

        shop.findViewById(R.id.shop_rel_purchasehelloofficeonemonth).performClick();
        settle();
        // The one-month purchase adds 250 + 30 = 280 points.
        assertEquals("280", text(shop, R.id.shop_tv_remainingnumberofhellonumber));
        String later = text(shop, R.id.shop_tv_expirationdate);
        // The new expiry is compared as text with the old one cut to its first ten characters,
        // which drops the free marker, and it must no longer be marked free.
        assertTrue(later, later.compareTo(expiry.substring(0, 10)) > 0 && !later.contains("(free)"));

        shop.findViewById(R.id.shop_txt_costcuttingpolicy).performClick();
        settle();
        // The cost-cutting policy link replaces the shop with ShopCostChart.
        assertTrue(content(admin) instanceof ShopCostChart);
    }

    /**
     * Tweets once, tries a second tweet, shares through Facebook once, then refreshes the shop to
     * see the points those shares earned.
     */
    @Test
    public void ceoSharesTheAppOnTwitterAndFacebook() {
        FragmentActivity admin = ceoInAdminMain("ceo@acme.example", "Acme");
        menu(admin, R.id.slidemenu_iv_shop);
        // The shop fragment is kept here because the test returns to it after the share screen is
        // popped.
        Fragment shop = content(admin);
        shop.getView().findViewById(R.id.shop_lin_shareonsns).performClick();
        settle();
        View share = content(admin).getView();
        assertTrue(content(admin) instanceof ShareHelloOffice);

        share.findViewById(R.id.twitter).performClick();
        Dialog tweet = ShadowDialog.getLatestDialog();
        assertTrue(tweet.isShowing());
        tweet.findViewById(R.id.customtwitterdialog_btn_tweet).performClick();
        settle();
        // A successful tweet closes its dialog.
        assertTrue(!tweet.isShowing());

        // a second tweet earns nothing
        share.findViewById(R.id.twitter).performClick();
        // The second tweet goes through a newly shown dialog, so it is found again as the latest
        // one.
        ShadowDialog.getLatestDialog().findViewById(R.id.customtwitterdialog_btn_tweet).performClick();
        settle();
        assertEquals("You have already tweeted this.", lastAlert());
        // A repeated tweet brings both an alert and a toast, and no points are added.
        assertEquals("Not updated", ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.facebook).performClick();
        // Robolectric records started activities without launching them, so the intent is checked
        // and the activity is built from it by hand.
        Intent intent = shadowOf(admin).getNextStartedActivity();
        assertEquals(SharingUsingFacebookActivity.class.getName(), intent.getComponent().getClassName());
        Activity facebook = Robolectric.buildActivity(SharingUsingFacebookActivity.class, intent).setup().get();
        facebook.findViewById(R.id.facebook).performClick();
        settle();
        // A completed Facebook share finishes its activity.
        assertTrue(facebook.isFinishing());

        admin.getSupportFragmentManager().popBackStack();
        settle();
        shop.getView().findViewById(R.id.shop_btn_refresh).performClick();
        settle();
        // 20 points: the one tweet and the one Facebook share that were accepted; the repeated
        // tweet added none.
        assertEquals("20", text(shop.getView(), R.id.shop_tv_remainingnumberofhellonumber));
    }

    // ---- helpers: the earlier screens, as a user drives them ----

    /** Role CEO, sign-up with the mailed PIN, company, Wi-Fi, work hours, tour; returns MainActivityAdmin. */
    private FragmentActivity ceoInAdminMain(String email, String company) {
        // The company has no second address line and no Wi-Fi values, and the activity
        // registerCompany returns is handed back to the test.
        return registerCompany(signUp("CEO", email, "secret1"),
                new Company().named(company, "Kim", "1 Main St", null, "Retail").wifi(null, null));
    }

    /** From QuestionSuggestion: Message, choose the type (null: none), type the text, Done. */
    private void ask(FragmentActivity admin, String text, Boolean suggestion) {
        // On the question list, Message is tapped to open the form; after a refused send the form
        // is still showing and is used as it is.
        if (content(admin) instanceof QuestionSuggestion) {
            content(admin).getView().findViewById(R.id.questionsuggestion_btn_message).performClick();
            settle();
        }
        View form = content(admin).getView();
        // A null type leaves both radio buttons as they are, which lets the first call test the
        // missing-type alert.
        if (suggestion != null)
            ((RadioButton) form.findViewById(suggestion ? R.id.questionsuggestionscreen_rbtn_suggestion
                    : R.id.questionsuggestionscreen_rbtn_question)).setChecked(true);
        type(form, R.id.questionsuggestionscreen_edt_contents, text);
        form.findViewById(R.id.questionsuggestionscreen_tv_done).performClick();
        settle();
    }
}
