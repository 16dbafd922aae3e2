/*
 * Shows the items of the shared CatalogItemsObject list as swipeable ItemFragment pages, opening
 * at the index given in EXTRA_CURRENT_ITEM. A bottom bar shows the current item's price and an
 * action button whose behaviour depends on the basket and fast-order settings. bind refills that
 * bar whenever the selected page, or a page's chosen item, changes. The toolbar shows the shop
 * logo, themed colours and a cart total that starts from the stored value and then follows
 * CartEvent messages from EventBus.
 */
package com.sydemex.food_app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.YoYo;
import com.sydemex.food_app.CatalogItemsObject;
import com.sydemex.food_app.Constants;
import com.sydemex.food_app.R;
import com.sydemex.food_app.models.Colors;
import com.sydemex.food_app.mvp.models.events.CartEvent;
import com.sydemex.food_app.rest.models.response.shop.catalog.category.Item;
import com.sydemex.food_app.rest.models.response.shop.catalog.category.Modificator;
import com.sydemex.food_app.storage.Preferences;
import com.sydemex.food_app.ui.activity.action.ActionAddItemInBasket;
import com.sydemex.food_app.ui.activity.action.ActionBack;
import com.sydemex.food_app.ui.activity.action.ActionSignUp;
import com.sydemex.food_app.ui.activity.action.ActionType;
import com.sydemex.food_app.ui.fragments.ItemFragment;
import com.sydemex.food_app.utils.ExtensionsKt;
import com.sydemex.food_app.utils.RobotoMediumTextView;
import com.sydemex.food_app.utils.ShakeAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ItemActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ItemFragment.OnItemChangedListener {
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private ArrayList<Item> mItems;
    /**
     * Stays null unless the toolbar's cart label is a TextSwitcher, in which case setCardPrice
     * does nothing.
     */
    private TextSwitcher cartPriceText;
    private TextView actionText;
    private ViewGroup mFragmentContainer;
    private TextView oldPriceText;
    private TextView priceText;
    private Button checkoutButton;
    /**
     * Loaded in setupToolbar and read by applyColors and the cart text factory, so it must be set
     * before either runs.
     */
    private Colors<Integer, Integer, Integer> colors;
    private View mCart;
    private Toolbar toolbar;

    public static final String EXTRA_CURRENT_ITEM = "current_item";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_container_with_appbar);

        // These views must be found before applyColors, which tints all four.
        actionText = findViewById(R.id.actionText);
        oldPriceText = findViewById(R.id.oldPriceText);
        priceText = findViewById(R.id.priceText);
        checkoutButton = findViewById(R.id.checkoutButton);

        // Must run before applyColors, because it sets the toolbar and colors fields that
        // applyColors reads.
        setupToolbar();

        applyColors();

        ImageView toolbarIcon = findViewById(R.id.toolbar_logo);
        Glide.with(this)
                .load(CatalogItemsObject.INSTANCE.getLoguURL())
                .into(toolbarIcon);
        toolbarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), MainActivity_.class);
                // SINGLE_TOP with CLEAR_TOP returns to an existing MainActivity_ and closes
                // everything above it, instead of stacking a new copy.
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        // The first total is shown without animation; the int cast drops any fraction, so 12.7
        // shows as 12.
        setCardPrice((int) Preferences.INSTANCE.getCartTotal(this), false);

        // Registration lets onCartEvent receive cart changes; onDestroy removes it.
        EventBus.getDefault().register(this);

        mFragmentContainer = findViewById(R.id.fragmentContainer);
        // The first child of the container is replaced by a ViewPager created in code at the same
        // index.
        mFragmentContainer.removeViewAt(0);
        mViewPager = new ViewPager(this);
        // The pager needs an id, because FragmentPagerAdapter builds its fragment tags from the
        // container id and restores pages with them.
        mViewPager.setId(android.R.id.candidatesArea);
        mFragmentContainer.addView(mViewPager, 0);
        // The pager reads the same list object held by CatalogItemsObject, and the cast assumes it
        // is an ArrayList.
        mItems = (ArrayList<Item>) CatalogItemsObject.INSTANCE.getList();

        mPagerAdapter = new ItemActivity.PagerAdapter(getSupportFragmentManager(), mItems);
        mViewPager.setAdapter(mPagerAdapter);

        mViewPager.addOnPageChangeListener(this);

        // The extra is required: getExtras() must not be null and the index must be within mItems.
        mViewPager.setCurrentItem(getIntent().getExtras().getInt(EXTRA_CURRENT_ITEM));

        setTitle("");

        // Binds here as well, because setCurrentItem fires no page-selected callback when the page
        // does not change, such as at position 0.
        bind(mItems.get(getIntent().getExtras().getInt(EXTRA_CURRENT_ITEM)));
    }

    public void setupToolbar() {
        toolbar = findViewById(R.id.fragmentToolbarWithLogo);
        mCart = toolbar.findViewById(R.id.cartLabelWithLogo);
        colors = Preferences.INSTANCE.getColors(this);

        // The cart label is styled as a TextSwitcher or a RobotoMediumTextView; any other type is
        // left as it is.
        if (mCart != null) {
            if (mCart instanceof TextSwitcher) {
                cartPriceText = (TextSwitcher) mCart;
                // The factory creates the two text views the switcher alternates between, so both
                // get the same size, gravity and navbar colour.
                cartPriceText.setFactory(new ViewSwitcher.ViewFactory() {
                    @Override
                    public View makeView() {
                        TextView textView = new RobotoMediumTextView(ItemActivity.this);
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        textView.setTextColor(colors.getNavbarColor());
                        return textView;
                    }
                });
                // The in and out animations play whenever setText changes the text, but not for
                // setCurrentText.
                Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in);
                Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out);
                ((TextSwitcher) mCart).setInAnimation(inAnimation);
                ((TextSwitcher) mCart).setOutAnimation(outAnimation);
            } else if (mCart instanceof RobotoMediumTextView) {
                ((RobotoMediumTextView) mCart).setGravity(Gravity.CENTER);
                ((RobotoMediumTextView) mCart).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                ((RobotoMediumTextView) mCart).setTextColor(colors.getNavbarColor());
            }
        }

        setSupportActionBar(toolbar);
        View cartLayout = toolbar.findViewById(R.id.cartLayoutWithLogo);
        // With the cart disabled, the cart area is hidden and gets no click listener.
        if (Preferences.isCartEnabled(this))
            cartLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(ItemActivity.this, CartActivity_.class));
                }
            });
        else
            cartLayout.setVisibility(View.GONE);
    }

    /**
     * Uses three theme colours: the button colour for the bottom bar and checkout tint, the navbar
     * colour for the toolbar background, and the toolbar element colour for the icons and title.
     */
    public void applyColors() {
        Integer backgroundColor = colors.getButtonColor();
        Integer navbarColor = colors.getNavbarColor();
        Integer toolbarColor = colors.getToolbarElColor();

        ExtensionsKt.setupMenuIcon(toolbar, this, toolbarColor, navbarColor);
        toolbar.setBackground(new ColorDrawable(navbarColor));
        toolbar.setTitleTextColor(toolbarColor);
        ExtensionsKt.changeColor(toolbar.findViewById(R.id.cartLabelWithLogo).getBackground(), toolbarColor);
        ((ImageView) toolbar.findViewById(R.id.cartImageWithLogo)).setColorFilter(toolbarColor);

        Drawable backIcon;
        // The overload that takes a theme exists only from Lollipop on; older versions use the one
        // without a theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            backIcon = getResources().getDrawable(R.drawable.ic_back, getTheme());
        else
            backIcon = getResources().getDrawable(R.drawable.ic_back);
        ExtensionsKt.changeColor(backIcon, colors.getToolbarElColor());
        toolbar.setNavigationIcon(backIcon);

        ViewCompat.setBackgroundTintList(checkoutButton, ExtensionsKt.getDisablableButtonBackgroundColor(backgroundColor));

        ColorStateList stateList = ExtensionsKt.getBackgroundColorStateList(Color.WHITE, backgroundColor);
        actionText.setTextColor(stateList);

        // getCompoundDrawablesRelative needs API 17; index 0 is the start-side icon of the action
        // text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Drawable icon = actionText.getCompoundDrawablesRelative()[0];
            DrawableCompat.setTintList(icon, ExtensionsKt.getBackgroundColorStateList(Color.WHITE, backgroundColor));
        }

        oldPriceText.setTextColor(stateList);
        priceText.setTextColor(stateList);
        actionText.setTextColor(stateList);
    }

    @Subscribe
    public void onCartEvent(CartEvent cartEvent) {
        // Unlike the first display in onCreate, changes from events animate and shake the cart
        // label.
        setCardPrice((int) cartEvent.getTotalPrice(), true);
    }

    /**
     * A total of 0 hides the label with INVISIBLE, which keeps its space. Otherwise the label
     * shows the number as text, so 250 becomes "250".
     */
    public void setCardPrice(int total, boolean withAnimation) {
        if (cartPriceText != null) {
            cartPriceText.setVisibility(total == 0 ? View.INVISIBLE : View.VISIBLE);
            if (withAnimation) {
                cartPriceText.setText(total + "");
                // setText runs the switcher's slide animations, and the 700 ms shake is added to
                // draw attention.
                YoYo.with(new ShakeAnimator()).duration(700).playOn(cartPriceText);
            } else {
                cartPriceText.setCurrentText(total + "");
            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from keeping this activity and sending it events after it
        // is destroyed.
        mViewPager.removeOnPageChangeListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // getItem returns the cached fragment for this position or creates one. A choice made
        // inside that fragment, such as a selected variant, is bound in place of the plain list
        // item.
        Item chosenItem = ((ItemFragment) mPagerAdapter.getItem(position)).getChosenItem();
        if (chosenItem != null) {
            bind(chosenItem);
        } else {
            bind(mItems.get(position));
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Fills the bottom bar for one item: price text, the optional struck-through old price, and an
     * action button chosen from the catalog settings.
     */
    public void bind(final Item model) {

        // ORing in the flag means repeated binds leave the strike-through set only once.
        oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() |
                Paint.STRIKE_THRU_TEXT_FLAG);

        // Changes the shared model itself, so an item with quantity 0 keeps quantity 1 from here
        // on.
        if (model.quantity == 0) {
            model.quantity = 1;
        }

        // Price 0 shows no price; a discount shows the discount with the original price struck
        // through, leaving modificators out.
        if (model.price == 0) {
            priceText.setText("");
            oldPriceText.setVisibility(View.GONE);
        } else if (model.discountPrice != null) {
            priceText.setText(ExtensionsKt.toUserPrice(model.discountPrice, ItemActivity.this));
            oldPriceText.setVisibility(View.VISIBLE);
            oldPriceText.setText(ExtensionsKt.toPrice(model.price));
        } else {
            oldPriceText.setVisibility(View.GONE);
            // With no discount, selected modificator prices are added to the base price; for
            // example 300 plus selected 50 and 20 shows 370.
            float totalPrice = model.price;
            if (model.modificators != null) {
                for (Modificator modificator : model.modificators) {
                    if (modificator.isSelected()) {
                        totalPrice += modificator.getPrice();
                    }
                }
            }

            priceText.setText(ExtensionsKt.toUserPrice(totalPrice, ItemActivity.this));
        }

        if (CatalogItemsObject.INSTANCE.getArePricesDisplayed()) {
            priceText.setVisibility(View.VISIBLE);
        } else {
            // With prices hidden, the action text moves from the end of the row to the horizontal
            // centre.
            priceText.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) actionText.getLayoutParams();
            lp.removeRule(RelativeLayout.ALIGN_PARENT_END);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            actionText.requestLayout();
        }

        // BUY, SIGN_UP and BACK are static values reached through ActionType, so the holder and
        // title set here replace those of any earlier bind.
        ActionType actionType;
        // Basket mode adds the item to the basket; otherwise fast order opens sign-up; otherwise
        // the button goes back. A custom title replaces the default only when it is not empty.
        if (CatalogItemsObject.INSTANCE.getBasketInteger() == 1) {
            actionType = ActionType.BUY;
            actionType.setActionHolder(new ActionAddItemInBasket(this, model));

            if (!TextUtils.isEmpty(CatalogItemsObject.INSTANCE.getBasketOnButtonText())) {
                actionType.setTitle(CatalogItemsObject.INSTANCE.getBasketOnButtonText());
            }

        } else if (CatalogItemsObject.INSTANCE.getFastOrder() == 1) {
            actionType = ActionType.SIGN_UP;
            actionType.setActionHolder(new ActionSignUp(this, model));
            if (!TextUtils.isEmpty(CatalogItemsObject.INSTANCE.getBasketOffButtonText())) {
                actionType.setTitle(CatalogItemsObject.INSTANCE.getBasketOffButtonText());
            }
        } else {
            actionType = ActionType.BACK;
            actionType.setActionHolder(new ActionBack(this));
            if (!TextUtils.isEmpty(CatalogItemsObject.INSTANCE.getBasketOffButtonText())) {
                actionType.setTitle(CatalogItemsObject.INSTANCE.getBasketOffButtonText());
            }

        }
        actionText.setText(actionType.getTitle(this));
        actionText.setVisibility(View.VISIBLE);
        // With no icon, the drawables are cleared so that the icon of a previously bound action
        // does not remain.
        if (actionType.getIconResId() != null) {
            actionText.setCompoundDrawablesWithIntrinsicBounds(
                    actionType.getIconResId(), 0, 0, 0
            );
        } else {
            actionText.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, 0, 0
            );
        }

        // Each bind replaces the click listener, so the button always runs the action of the item
        // bound last.
        checkoutButton.setOnClickListener(v -> actionType.getActionHolder().execute());
    }

    /**
     * True only when the basket is off and fast order is on, the same settings under which bind
     * chooses SIGN_UP.
     */
    public Boolean chechEnrollButton() {
        return (CatalogItemsObject.INSTANCE.getBasketInteger() == 0) && (CatalogItemsObject.INSTANCE.getFastOrder() == 1);
    }

    @Override
    public void onItemChanged(Item item) {
        // A null item is ignored; otherwise the current page is rebound through onPageSelected so
        // that the fragment's chosen item is shown.
        if (item != null) onPageSelected(mViewPager.getCurrentItem());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful checkout with the basket turned off. It returns to
        // MainActivity_ with the order id, then clears the stored cart.
        if (requestCode == Constants.REQUEST_CHECKOUT
                && CatalogItemsObject.INSTANCE.getBasketInteger() == 0
                && resultCode == Activity.RESULT_OK) {
            Intent i = new Intent(getApplicationContext(), MainActivity_.class);
            String ordetId = data.getStringExtra("order_id");
            i.putExtra("order_id", ordetId);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            Preferences.INSTANCE.clearCart(this);
        }
    }

    public PagerAdapter getmPagerAdapter() {
        return mPagerAdapter;
    }

    /**
     * Caches one fragment per position, so that getItem calls from the activity return the same
     * instance the pager shows instead of creating a new one.
     */
    public static final class PagerAdapter extends FragmentPagerAdapter {
        private ItemFragment currentFragment;
        HashMap<Integer, Fragment> mFragments = new HashMap<Integer, Fragment>();

        private final List<Item> mItems;

        public PagerAdapter(FragmentManager fm, ArrayList<Item> items) {
            super(fm);
            this.mItems = items;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no fragment for the position, while
            // onPageSelected calls it directly, which is why the cache is checked first.
            Fragment fragment = mFragments.get(position);
            if (fragment != null) {
                return fragment;
            } else {
                Fragment newFragment = ItemFragment.newInstance(mItems.get(position));
                mFragments.put(position, newFragment);
                return newFragment;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page fragment restored after recreation comes back without getItem, so the
            // instance the pager shows is cached here.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the page the pager marks as current; the cast assumes that every page is an
            // ItemFragment.
            if (getCurrentFragment() != object) {
                currentFragment = ((ItemFragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Reads the shared list's size, so any change to that list requires
            // notifyDataSetChanged.
            return mItems.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are simply the position as text, so page 3 is titled "3".
            return position + "";
        }

        public ItemFragment getCurrentFragment() {
            return currentFragment;
        }

    }
}
