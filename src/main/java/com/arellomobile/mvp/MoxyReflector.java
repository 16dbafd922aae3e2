package com.arellomobile.mvp;

import com.sydemex.food_app.mvp.presenters.CardPresenter;
import com.sydemex.food_app.mvp.presenters.CardPresenter$$ViewStateProvider;
import com.sydemex.food_app.mvp.presenters.CatalogItemsPresenter;
import com.sydemex.food_app.mvp.presenters.CatalogItemsPresenter$$ViewStateProvider;
import com.sydemex.food_app.mvp.presenters.CheckoutPresenter;
import com.sydemex.food_app.mvp.presenters.CheckoutPresenter$$ViewStateProvider;
import com.sydemex.food_app.mvp.presenters.FilterPresenter;
import com.sydemex.food_app.mvp.presenters.FilterPresenter$$ViewStateProvider;
import com.sydemex.food_app.mvp.presenters.HistoryPresenter;
import com.sydemex.food_app.mvp.presenters.HistoryPresenter$$ViewStateProvider;
import com.sydemex.food_app.mvp.presenters.InfoPagePresenter;
import com.sydemex.food_app.mvp.presenters.InfoPagePresenter$$ViewStateProvider;
import com.sydemex.food_app.mvp.presenters.MainPresenter;
import com.sydemex.food_app.mvp.presenters.MainPresenter$$ViewStateProvider;
import com.sydemex.food_app.mvp.presenters.ScopePresenter;
import com.sydemex.food_app.mvp.presenters.ScopePresenter$$ViewStateProvider;
import com.sydemex.food_app.ui.activity.InfoPageActivity;
import com.sydemex.food_app.ui.activity.InfoPageActivityPresentersBinder;
import com.sydemex.food_app.ui.activity.MainActivity;
import com.sydemex.food_app.ui.activity.MainActivity$$PresentersBinder;
import com.sydemex.food_app.ui.activity.SplashActivity;
import com.sydemex.food_app.ui.activity.SplashActivity$$PresentersBinder;
import com.sydemex.food_app.ui.fragments.CheckoutFragment;
import com.sydemex.food_app.ui.fragments.CheckoutFragment$$PresentersBinder;
import com.sydemex.food_app.ui.fragments.drawer.CatalogFragment;
import com.sydemex.food_app.ui.fragments.drawer.CatalogFragment$$PresentersBinder;
import com.sydemex.food_app.ui.fragments.drawer.HistoryFragment;
import com.sydemex.food_app.ui.fragments.drawer.HistoryFragment$$PresentersBinder;
import com.sydemex.food_app.ui.fragments.drawer.InfoPageFragment;
import com.sydemex.food_app.ui.fragments.drawer.InfoPageFragment$$PresentersBinder;
import com.sydemex.food_app.ui.fragments.drawer.InfoPageWebFragment;
import com.sydemex.food_app.ui.fragments.drawer.InfoPageWebFragment$$PresentersBinder;
import com.sydemex.food_app.ui.fragments.drawer.PromoCodesFragment;
import com.sydemex.food_app.ui.fragments.drawer.PromoCodesFragment$$PresentersBinder;
import com.sydemex.food_app.ui.fragments.filter.FilterActivity;
import com.sydemex.food_app.ui.fragments.filter.FilterActivity$$PresentersBinder;
import com.sydemex.food_app.ui.fragments.registration.CodeFragment;
import com.sydemex.food_app.ui.fragments.registration.CodeFragment$$PresentersBinder;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class Moxy's annotation processor would generate: Moxy's runtime looks it up by this name to
 * find each presenter's view state and each view's presenter binders. It lists the $$State,
 * $$ViewStateProvider and $$PresentersBinder classes written in the source. Strategies are not
 * listed; Moxy then creates each strategy class itself.
 */
public final class MoxyReflector {

    private static final Map<Class<?>, ViewStateProvider> sViewStateProviders = new HashMap<>();
    private static final Map<Class<?>, List<Object>> sPresenterBinders = new HashMap<>();

    static {
        sViewStateProviders.put(CardPresenter.class, new CardPresenter$$ViewStateProvider());
        sViewStateProviders.put(CatalogItemsPresenter.class, new CatalogItemsPresenter$$ViewStateProvider());
        sViewStateProviders.put(CheckoutPresenter.class, new CheckoutPresenter$$ViewStateProvider());
        sViewStateProviders.put(FilterPresenter.class, new FilterPresenter$$ViewStateProvider());
        sViewStateProviders.put(HistoryPresenter.class, new HistoryPresenter$$ViewStateProvider());
        sViewStateProviders.put(InfoPagePresenter.class, new InfoPagePresenter$$ViewStateProvider());
        sViewStateProviders.put(MainPresenter.class, new MainPresenter$$ViewStateProvider());
        sViewStateProviders.put(ScopePresenter.class, new ScopePresenter$$ViewStateProvider());

        sPresenterBinders.put(CatalogFragment.class, Collections.<Object>singletonList(new CatalogFragment$$PresentersBinder()));
        sPresenterBinders.put(CheckoutFragment.class, Collections.<Object>singletonList(new CheckoutFragment$$PresentersBinder()));
        sPresenterBinders.put(CodeFragment.class, Collections.<Object>singletonList(new CodeFragment$$PresentersBinder()));
        sPresenterBinders.put(FilterActivity.class, Collections.<Object>singletonList(new FilterActivity$$PresentersBinder()));
        sPresenterBinders.put(HistoryFragment.class, Collections.<Object>singletonList(new HistoryFragment$$PresentersBinder()));
        sPresenterBinders.put(InfoPageActivity.class, Collections.<Object>singletonList(new InfoPageActivityPresentersBinder()));
        sPresenterBinders.put(InfoPageFragment.class, Collections.<Object>singletonList(new InfoPageFragment$$PresentersBinder()));
        sPresenterBinders.put(InfoPageWebFragment.class, Collections.<Object>singletonList(new InfoPageWebFragment$$PresentersBinder()));
        sPresenterBinders.put(MainActivity.class, Collections.<Object>singletonList(new MainActivity$$PresentersBinder()));
        sPresenterBinders.put(PromoCodesFragment.class, Collections.<Object>singletonList(new PromoCodesFragment$$PresentersBinder()));
        sPresenterBinders.put(SplashActivity.class, Collections.<Object>singletonList(new SplashActivity$$PresentersBinder()));
    }

    /**
     * A new view state for the presenter class, or null for a presenter without one (Moxy then
     * talks to the attached views directly).
     */
    public static Object getViewState(Class<?> presenterClass) {
        ViewStateProvider viewStateProvider = sViewStateProviders.get(presenterClass);
        return viewStateProvider == null ? null : viewStateProvider.getViewState();
    }

    /**
     * The binders of the class that declares the @InjectPresenter fields; Moxy walks up from the
     * generated subclass (X_) until it finds one.
     */
    public static List<Object> getPresenterBinders(Class<?> delegated) {
        return sPresenterBinders.get(delegated);
    }

    public static Object getStrategy(Class<?> strategyClass) {
        return null;
    }
}
