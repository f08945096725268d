/*
 * Shows one consent page in a dialog fragment and reports the user's choices as ConsentEvent
 * objects. onCreate reads the page from the "CONSENT_PAGE" argument and loads sizes from
 * resources. onCreateView finds the views and calls bind, which picks layout scenes for the page
 * id in applyScene, applies them with a transition, fills in the texts, sizes the scroll area and
 * rewrites the links. Button clicks, link taps and option taps each push an event into subject,
 * which callers read through events(). A bind call made while the views are missing only stores
 * the page, and the next onCreateView shows it.
 */
package com.lorrafen.consent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;

import com.lorrafen.consent.model.ConsentEvent;
import com.lorrafen.consent.model.ConsentPage;
import com.lorrafen.consent.utils.URLSpanNoUnderline;
import com.lorrafen.web.ui.WebViewDialog;

import core.app.util.AppInfo;
import core.app.util.TextChecks;

import e.u.c;

import i.a.r;

/**
 * Dialog that shows a {@link ConsentPage} and emits {@link ConsentEvent}s.
 */
public class ConsentDialog extends DialogFragment implements View.OnClickListener {

    private String appName;
    /**
     * marginLeft is used as a fraction of the screen width and both thresholds as height ratios;
     * all three are read as floats in onCreate, while contentPadding is in pixels.
     */
    private float contentPadding, marginLeft, scrollThreshold, scrollVbThreshold;
    private boolean tablet;
    private int screenHeight, screenWidth;
    private View root;
    private ConstraintLayout content, scrollContent;
    private NestedScrollView scroll;
    private ImageView bg;
    private TextView message, title, btnPositive, btnNegative, btnOptions, notes;
    private androidx.appcompat.widget.SwitchCompat persAdSwitch;
    /**
     * Created in onCreate and passed to beginDelayedTransition in bind; its end listener scrolls
     * the content back to the top.
     */
    private c transition;
    private WebViewDialog webDialog;
    /**
     * Either may be absent from the layout, so the scroll listener checks each one before use.
     */
    @Nullable private View scrollIndicatorUp, scrollIndicatorDown;
    /**
     * The page now on screen; bind replaces it and also writes it into the arguments.
     */
    private ConsentPage page;
    private i.a.m0.c<ConsentEvent> subject = i.a.m0.c.a1();

    /**
     * Gives true for an empty argument list and false as soon as any entry is null.
     */
    private boolean allNotNull(@Nullable Object... objects) {
        for (Object o : objects) {
            if (o == null) return false;
        }
        return true;
    }

    /**
     * Any web dialog still added is dismissed first, so at most one opened from here is shown at a
     * time. The event with code 300 and a "link" param goes out only when a page is set, but the
     * web dialog opens even without a page as long as a fragment manager exists.
     */
    private void openLink(String link) {
        if (webDialog != null && webDialog.isAdded()) {
            webDialog.dismiss();
        }
        if (page != null) {
            final ConsentEvent event = new ConsentEvent(page, 300);
            event.putParam("link", link);
            subject.onNext(event);
        }
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            webDialog = WebViewDialog.show(fm, link);
        }
    }

    /**
     * Sends the same code, 101, as the options button, so a link with an empty URL acts like that
     * button.
     */
    private void openOptions() {
        if (page == null) return;
        subject.onNext(new ConsentEvent(page, 101));
    }

    /**
     * Scrolls content to the top.
     */
    private void scrollToTop() {
        // The listener is posted rather than called directly so it runs after the scroll has taken
        // effect; it ignores its arguments and asks the scroll view itself.
        scroll.scrollTo(0, 0);
        scroll.post(() -> scrollListener.onScrollChange(scroll, 0, 0, 0, 0));
    }

    /**
     * The up indicator shows while the content can still scroll up (direction -1), and the down
     * indicator while it can scroll down.
     */
    private final NestedScrollView.OnScrollChangeListener scrollListener = (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
        if (scrollIndicatorUp != null) {
            scrollIndicatorUp.setVisibility(scroll.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE);
        }
        if (scrollIndicatorDown != null) {
            scrollIndicatorDown.setVisibility(scroll.canScrollVertically(1) ? View.VISIBLE : View.INVISIBLE);
        }
    };

    /**
     * Needs page to be set, which holds because bind is its only caller. Example: with screenWidth
     * 1080, marginLeft 0.05 and contentPadding 48, widthWithMargin = 1080 - 108 = 972 and
     * contentWidth = 1080 - (int)(108 + 96) = 876.
     */
    private void adjustHeight() {
        final int contentWidth = screenWidth
                - (int) (marginLeft * 2 * screenWidth + contentPadding * 2);
        final int widthWithMargin = screenWidth
                - (int) (marginLeft * 2 * screenWidth);
        content.measure(
                View.MeasureSpec.makeMeasureSpec(widthWithMargin, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));
        scrollContent.measure(
                View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));
        // Example: content measured at 1000 with threshold 0.6 gives a limit of 600, so scroll
        // content of 550 pins the scroll view to 550. With 700 the layout params are left
        // unchanged, unless the device is a tablet.
        final float threshold = page.isVerticalButtons() ? scrollVbThreshold : scrollThreshold;
        // Fit the scroll view to its content when it is short enough or on tablets
        if (scrollContent.getMeasuredHeight() <= content.getMeasuredHeight() * threshold
                || tablet) {
            final ConstraintLayout.LayoutParams contentParams =
                    (ConstraintLayout.LayoutParams) scroll.getLayoutParams();
            contentParams.height = scrollContent.getMeasuredHeight();
            scroll.setLayoutParams(contentParams);
        }
    }

    /**
     * The drawable is looked up by name in the activity's package. An id of 0 means it was not
     * found, and the root gets a white background instead. Nothing happens while the fragment has
     * no activity.
     */
    private void loadBackground() {
        final Activity activity = getActivity();
        if (activity != null) {
            int id = getResources().getIdentifier("gdpr_bg",
                    "drawable", activity.getPackageName());
            if (id > 0) {
                bg.setImageResource(id);
            } else {
                root.setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * Each known id clones a base ConstraintSet from a layout and overrides the visibility of a
     * few views, and stores both sets on the page. An unknown id leaves the page's scenes as they
     * were. Only CONSENT_PAGE_ADS_OPTIONS sets the vertical-buttons flag, and none of the other
     * cases changes it.
     */
    private void applyScene(@NonNull Context context, @NonNull ConsentPage page) {
        final ConstraintSet baseScene = new ConstraintSet();
        final ConstraintSet baseSceneContent = new ConstraintSet();
        switch (page.getId()) {
            case "CONSENT_PAGE_EASY":
                baseScene.clone(context,
                        R.layout.eb_consent_base_scene);
                baseScene.setVisibility(R.id.btnNegative, View.INVISIBLE);
                baseScene.setVisibility(R.id.tvTitle, View.VISIBLE);

                baseSceneContent.clone(context,
                        R.layout.eb_consent_scroll_content);
                baseSceneContent.setVisibility(R.id.tvNotes, View.GONE);
                baseSceneContent.setVisibility(R.id.switchPersAd, View.GONE);

                page.setScene(baseScene);
                page.setContentScene(baseSceneContent);
                break;
            // Same as CONSENT_PAGE_EASY except that the title is GONE.
            case "CONSENT_PAGE_EASY_OPTIONS":
                baseScene.clone(context,
                        R.layout.eb_consent_base_scene);
                baseScene.setVisibility(R.id.btnNegative, View.INVISIBLE);
                baseScene.setVisibility(R.id.tvTitle, View.GONE);

                baseSceneContent.clone(context,
                        R.layout.eb_consent_scroll_content);
                baseSceneContent.setVisibility(R.id.tvNotes, View.GONE);
                baseSceneContent.setVisibility(R.id.switchPersAd, View.GONE);

                page.setScene(baseScene);
                page.setContentScene(baseSceneContent);
                break;
            case "CONSENT_PAGE_ADS":
                baseScene.clone(context,
                        R.layout.eb_consent_base_scene);
                baseScene.setVisibility(R.id.btnNegative, View.INVISIBLE);
                baseScene.setVisibility(R.id.tvTitle, View.VISIBLE);

                baseSceneContent.clone(context,
                        R.layout.eb_consent_scroll_content);
                baseSceneContent.setVisibility(R.id.tvNotes, View.GONE);
                baseSceneContent.setVisibility(R.id.switchPersAd, View.GONE);

                page.setScene(baseScene);
                page.setContentScene(baseSceneContent);
                break;
            case "CONSENT_PAGE_ADS_OPTIONS":
                final ConstraintSet optionsVBScene = new ConstraintSet();
                final ConstraintSet optionsVBContent = new ConstraintSet();
                optionsVBScene.clone(context, R.layout.eb_consent_vert_btn_scene);
                optionsVBScene.setVisibility(R.id.btnNegative, View.VISIBLE);
                optionsVBScene.setVisibility(R.id.btnOptions, View.VISIBLE);
                optionsVBScene.setVisibility(R.id.tvTitle, View.VISIBLE);

                optionsVBContent.clone(context, R.layout.eb_consent_scroll_content);
                optionsVBContent.setVisibility(R.id.tvNotes, View.GONE);
                optionsVBContent.setVisibility(R.id.switchPersAd, View.GONE);

                page.setContentScene(optionsVBContent);
                page.setScene(optionsVBScene);
                page.setVerticalButtons(true);
                break;
            // The only case that shows the switch and the notes; it hides the options button.
            case "CONSENT_PAGE_ADS_PREFERENCES":
                final ConstraintSet prefsSwitchScene = new ConstraintSet();
                final ConstraintSet prefsSwitchContent = new ConstraintSet();
                prefsSwitchScene.clone(context, R.layout.eb_consent_switch_scene);
                prefsSwitchScene.setVisibility(R.id.btnOptions, View.GONE);
                prefsSwitchScene.setVisibility(R.id.btnNegative, View.VISIBLE);
                prefsSwitchScene.setVisibility(R.id.tvTitle, View.VISIBLE);

                prefsSwitchContent.clone(context, R.layout.eb_consent_scroll_content);
                prefsSwitchContent.setVisibility(R.id.switchPersAd, View.VISIBLE);
                prefsSwitchContent.setVisibility(R.id.tvNotes, View.VISIBLE);

                page.setScene(prefsSwitchScene);
                page.setContentScene(prefsSwitchContent);
                break;
        }
    }

    /**
     * Shows dialog.
     */
    public static ConsentDialog show(@NonNull FragmentActivity activity,
                                        @NonNull Bundle arguments) {
        // The bundle is set as the arguments, or copied over any that already exist. The class's
        // simple name is used as the fragment tag.
        ConsentDialog dialog = new ConsentDialog();
        if (dialog.getArguments() == null) {
            dialog.setArguments(arguments);
        } else {
            dialog.getArguments().clear();
            dialog.getArguments().putAll(arguments);
        }
        dialog.show(
                activity.getSupportFragmentManager(),
                ConsentDialog.class.getSimpleName());
        return dialog;
    }

    /**
     * Show dialog for specific page.
     */
    public static ConsentDialog showPage(@NonNull FragmentActivity activity,
                                            @NonNull ConsentPage page) {
        // The page goes under the same key that onCreate and bind use.
        final Bundle args = new Bundle();
        args.putParcelable("CONSENT_PAGE", page);

        return show(activity, args);
    }

    /**
     * Replaces {@link URLSpan}s with click-handling spans without underline.
     */
    private void linkifyLinks(@NonNull TextView view) {
        // getSpans returns an array, so removing spans inside the loop does not disturb the
        // iteration. Each new span covers the same start and end as the one it replaces.
        Spannable spannable = new SpannableString(view.getText());
        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (URLSpan span : spans) {
            final int start = spannable.getSpanStart(span);
            final int end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            URLSpan newSpan;
            if (TextUtils.isEmpty(span.getURL())) {
                newSpan = new URLSpanNoUnderline("", view1 -> openOptions());
            } else {
                // The handler opens the link taken from the clicked view's tag, not from this
                // span, and does nothing when that tag is empty.
                newSpan = new URLSpanNoUnderline(span.getURL(), view1 -> {
                    final String link = (String) view1.getTag();
                    if (TextChecks.isNotEmpty(link)) {
                        openLink(link);
                    }
                });
            }
            spannable.setSpan(newSpan, start, end, 0);
        }
        view.setText(spannable);
    }

    private boolean viewsReady() {
        return allNotNull(root, content,
                message, title, notes, bg,
                btnNegative, btnOptions, btnPositive, persAdSwitch);
    }

    /**
     * Binds {@link ConsentPage} to views.
     */
    public void bind(@NonNull ConsentPage page) {
        // The arguments are updated so that onCreate picks up the latest page when the fragment is
        // created again.
        this.page = page;
        if (getArguments() != null) {
            getArguments().putParcelable("CONSENT_PAGE", page);
        }
        if (!viewsReady()) return;
        final Context context = getContext();
        if (context == null) return;
        applyScene(context, page);

        // This must come before the applyTo calls so the scene changes animate; when the
        // transition ends, the content scrolls back to the top.
        TransitionManager.beginDelayedTransition(content, transition);
        if (page.getScene() != null) {
            page.getScene().applyTo(content);
        }
        if (page.getContentScene() != null) {
            page.getContentScene().applyTo(scrollContent);
        }
        // Every text below is set only when its resource id or message is present, so otherwise
        // the previous text stays. The title is formatted with appName as its argument.
        if (page.getTitleRes() > 0) {
            title.setText(getResources().getString(page.getTitleRes(), appName));
        }
        if (TextChecks.isNotEmpty(page.getMessage(context))) {
            message.setText(page.getMessage(context));
        }
        if (page.getPositiveTextRes() > 0) {
            btnPositive.setText(page.getPositiveTextRes());
        }
        if (page.getNegativeTextRes() > 0) {
            btnNegative.setText(page.getNegativeTextRes());
        }
        if (page.getSwitchTextRes() > 0) {
            persAdSwitch.setText(page.getSwitchTextRes());
            // The switch state is restored only for pages that have switch text, which is the same
            // check the switch listener uses when writing it back.
            persAdSwitch.setChecked(page.isSwitchChecked());
        }
        if (page.getNotesRes() > 0) {
            notes.setText(page.getNotesRes());
        }
        int padding = getResources().getDimensionPixelSize(R.dimen.eb_consent_btn_padding);
        if (page.isVerticalButtons()) {
            padding = getResources().getDimensionPixelSize(R.dimen.eb_consent_btn_vert_padding);
        }
        // The positive button gets half the right padding; for example, 32 px gives 16 px.
        btnPositive.setPadding(padding, padding, (int) (padding / 2f), padding);
        btnNegative.setPadding(padding, padding, padding, padding);
        btnOptions.setPadding(padding, padding, padding, padding);

        // Measured after the scenes and texts are applied, so the heights reflect the new page.
        adjustHeight();

        // Runs last because setText above replaces the spans on the text.
        linkifyLinks(message);
        linkifyLinks(notes);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When b1() returns true, subject is replaced by a new instance from a1(). Anyone who took
        // events() earlier keeps the old instance.
        if (subject.b1()) {
            subject = i.a.m0.c.a1();
        }
    }

    /**
     * Nothing is sent without a page. The codes are 100 for positive, 200 for negative and 101 for
     * options. The negative event carries "opt_out" as "1" or "0" from the switch state, and only
     * on the preferences page.
     */
    @Override public void onClick(View v) {
        if (page == null) return;
        final int viewId = v.getId();
        if (viewId == R.id.btnPositive) {
            subject.onNext(new ConsentEvent(page, 100));
        } else if (viewId == R.id.btnNegative) {
            final ConsentEvent event = new ConsentEvent(page, 200);
            if (page.getId().equals("CONSENT_PAGE_ADS_PREFERENCES")) {
                event.putParam("opt_out", page.isSwitchChecked() ? "1" : "0");
            }
            subject.onNext(event);
        } else if (viewId == R.id.btnOptions) {
            subject.onNext(new ConsentEvent(page, 101));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps page and subject across configuration changes while its views
        // are rebuilt.
        setCancelable(false);
        setRetainInstance(true);
        if (getArguments() != null) {
            page = getArguments().getParcelable("CONSENT_PAGE");
        }
        transition = new c();
        transition.X(100L);
        transition.a(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(Transition transition) {
                scrollToTop();
            }
        });
        // Any device_type value other than "phone" counts as a tablet. The screen size is read
        // once here and used by adjustHeight.
        tablet = !getResources().getString(R.string.device_type).equals("phone");
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        contentPadding = getResources().getDimension(R.dimen.eb_consent_content_padding);

        // One TypedValue is reused for all three reads. getFloat gives the raw ratio rather than a
        // pixel size.
        final TypedValue tv = new TypedValue();
        getResources().getValue(R.dimen.eb_consent_margin_left, tv, true);
        marginLeft = tv.getFloat();
        getResources().getValue(R.dimen.eb_consent_scroll_threshold, tv, true);
        scrollThreshold = tv.getFloat();
        getResources().getValue(R.dimen.eb_consent_scroll_vb_threshold, tv, true);
        scrollVbThreshold = tv.getFloat();

        appName = AppInfo.getAppName(getActivity());
        setStyle(STYLE_NORMAL, R.style.eb_consent_BasicDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The scroll indicators may be missing and stay null; the other views are required by
        // viewsReady.
        root = inflater.inflate(R.layout.eb_consent_consent_dialog, container, false);
        content = root.findViewById(R.id.content);
        message = root.findViewById(R.id.tvMessage);
        title = root.findViewById(R.id.tvTitle);
        bg = root.findViewById(R.id.bg);
        btnPositive = root.findViewById(R.id.btnPositive);
        btnNegative = root.findViewById(R.id.btnNegative);
        btnOptions = root.findViewById(R.id.btnOptions);
        persAdSwitch = root.findViewById(R.id.switchPersAd);
        notes = root.findViewById(R.id.tvNotes);
        scroll = root.findViewById(R.id.scroll);
        scrollContent = root.findViewById(R.id.scrollContent);

        scrollIndicatorUp = root.findViewById(R.id.scrollIndicatorUp);
        scrollIndicatorDown = root.findViewById(R.id.scrollIndicatorDown);

        // With state saving off, the framework does not restore old text over what bind sets.
        message.setSaveEnabled(false);
        notes.setSaveEnabled(false);

        btnPositive.setOnClickListener(this);
        btnNegative.setOnClickListener(this);
        btnOptions.setOnClickListener(this);
        // Needed so taps reach the spans that linkifyLinks installs.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        notes.setMovementMethod(LinkMovementMethod.getInstance());
        // Writes back into the page only when the page has a switch, so onClick reads the current
        // choice for "opt_out".
        persAdSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (page != null && page.getSwitchTextRes() > 0) {
                page.setSwitchChecked(isChecked);
            }
        });
        scroll.setOnScrollChangeListener(scrollListener);

        // Runs before bind, so the background is set even when no page is present.
        loadBackground();
        if (page != null) {
            bind(page);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // On a retained fragment, this clears the dialog's dismiss message so destroying the view
        // does not dismiss the fragment.
        final Dialog dialog = getDialog();
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        // With these cleared, viewsReady is false, so bind only records the page until
        // onCreateView runs again.
        root = null;
        content = null;
        message = null;
        title = null;
        notes = null;
        bg = null;
        btnPositive = null;
        btnNegative = null;
        btnOptions = null;
        persAdSwitch = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Completes the current subject. onAttach replaces it only when b1() returns true.
        subject.onComplete();
    }

    @Override
    public void onStart() {
        super.onStart();
        // On API 28 and above, a fixed numeric set of flags is added to the dialog window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = getDialog().getWindow();
            window.addFlags(4871);
        }
    }

    /**
     * Consent events.
     */
    public r<ConsentEvent> events() {
        // Gives the current subject, which onAttach may later replace.
        return subject;
    }

    /**
     * Returns true if dialog has any {@link ConsentEvent} observers.
     */
    public boolean hasObservers() {
        // Reports whatever c1() returns for the current subject.
        return subject.c1();
    }
}
