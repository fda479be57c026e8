/*
 * Builds the application's object graph in two levels and uses it to fill fields of activities,
 * fragments, dialogs and other Android classes. builder() collects the VeltedorApplication, and
 * build() creates AppComponentImpl, whose initialize assigns the app-wide providers, many of them
 * memoized through DoubleCheck, plus one injector factory provider per root-injectable type.
 * appComponentBuilder() hands out DaoComponentBuilder, which takes an AccountSession and creates
 * AccountSubcomponentImpl, a per-account graph that reads root's provider fields directly and adds
 * account-scoped objects. Android classes are injected through DispatchingAndroidInjector maps
 * from class to factory provider, where each factory null-checks its argument and builds a small
 * subcomponent that copies root or account values into the target. Provider fields have to be
 * assigned in dependency order, because each factory call captures the field values it is given at
 * that moment.
 */
package app.di2;

import android.content.ClipboardManager;

import androidx.core.app.NotificationManagerCompat;

import conversation.ComposerActivity;
import conversation.ComposerAccess;
import conversation.ConversationFieldSetter;

import app.chat.ContactHider;
import app.chat.ContactHiderFactory;
import app.chat.ContactStatusRepository;
import app.chat.ContactStatusRepositoryFactory;
import app.chat.ConversationActions;
import app.chat.ConversationActionsFactory;
import app.chat.MessageActionService;
import app.chat.RequestHandler;
import app.chat.ServiceProviderFactory;
import app.chat.SyncServiceFactory;

import app.clipboard.ClipboardHolder;
import app.clipboard.di.ClipHelperFactory;
import app.clipboard.di.ClipboardClipStore;
import app.clipboard.di.ClipHolder;
import app.clipboard.di.ClipHolderFactory;
import app.clipboard.di.ClipProviderInjector;
import app.clipboard.di.ConversationHelperFactory;
import app.clipboard.di.ClipboardFactory;
import app.clipboard.di.PrefsClipStore;

import app.conversation.ActivityTargetSetter;
import app.conversation.AddMembersFragment;
import app.conversation.AddMembersInjector;
import app.conversation.ButtonsFragment;
import app.conversation.ConversationFragment;
import app.conversation.ConversationSettingsFragment;
import app.conversation.ConversationSettingsInjector;
import app.conversation.FragmentBinder;
import app.conversation.FragmentFieldInjector;
import app.conversation.FragmentInjector;
import app.conversation.MemberFragmentHelper;
import app.conversation.MemberListFragment;
import app.conversation.PinboardFragment;
import app.conversation.PinboardFragmentSetters;
import app.conversation.PinboardItemSetters;
import app.conversation.SearchInConversationFragment;
import app.conversation.SettingsFragment;
import app.conversation.SignInFragment;
import app.conversation.SignInFragment2;
import app.conversation.SignInInjector;
import app.conversation.SignInFragmentSetters;
import app.conversation.TaskboardFragment;

import app.conversations.sync.ConversationSyncer;
import app.conversations.sync.ConversationSyncerFactory;
import app.conversations.usernames.ChatListPresenter;
import app.conversations.usernames.ChatListPresenterFactory;

import app.core.AppSettings;
import app.core.LifecycleInitializer;

import app.dialog.BusyListenerBinder;
import app.dialog.ContactSourceBinder;
import app.dialog.FileActionsDialog;
import app.dialog.FileActionsDialogHelper;
import app.dialog.VeltedorAlertDialog;
import app.dialog.LoadingDialogFragment;
import app.dialog.LoadingDialogListenerBinder;
import app.dialog.MessageActionsDialog;
import app.dialog.MessageActionsListenerBinder;
import app.dialog.SectionActionsDialog2;
import app.dialog.SuggestionActionsBinder;
import app.dialog.SuggestionActionsDialog;
import app.dialog.TaskActionsDialog;
import app.dialog.TaskActionsDialogBinder;

import app.emoji.EmojiBindings;
import app.emoji.EmojiPickerDialog;

import app.prefs.ContextFactory;
import app.prefs.SharedPrefsStorage;

import app.status.StatusFragment;
import app.status.StatusPresenter;

import initializer.InitCheckerFactory;

import app.main.AppStatusController;
import app.main.AppStatusControllerFactory;
import app.main.ContextInitializer;
import app.main.ConversationSyncListener;
import app.main.CrashlyticsReporter;
import app.main.CrashlyticsReporterProvider;
import app.main.NotificationServiceFactory;
import app.main.PresenceCache;
import app.main.PresenceCacheProvider;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.gson.Gson;
import com.squareup.moshi.Moshi;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import app.di.InstanceFactory;
import dagger.internal.Preconditions;


import onboarding.chooseusername.ChooseUsernameFragment;
import onboarding.chooseusername.ChooseUsernamePresenter;

import veltedor.clipboard.ClipProvider;
import veltedor.clipboard.ClipboardBridge;
import veltedor.onboarding.ChooseUsernameActivity;
import veltedor.onboarding.OnboardingActivityInjector;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.VeltedorApplicationAccessor;
import io.veltedor.android.activity.ConversationProxyActivity;
import io.veltedor.android.activity.ConversationProxyActivityInjector;
import io.veltedor.android.activity.CreateAccountCodeActivity;
import io.veltedor.android.activity.CreateAccountConfirmedActivity;
import io.veltedor.android.activity.CreateAccountEmailActivity;
import io.veltedor.android.activity.CreateAccountProfileActivity;
import io.veltedor.android.activity.VeltedorActivity;
import io.veltedor.android.activity.VeltedorActivityInjector;
import io.veltedor.android.activity.VeltedorConversationActivity;
import io.veltedor.android.activity.VeltedorShareActivity;
import io.veltedor.android.activity.VeltedorShareActivityInjector;
import io.veltedor.android.activity.SignInActivity;
import io.veltedor.android.activity.SignInActivityInjector;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.AccountSessionInjector;
import io.veltedor.android.parser.Syntax;
import io.veltedor.android.provider.SysMsgFormatter;
import io.veltedor.android.provider.SysMsgFormatterFactory;
import io.veltedor.android.service.VeltedorFirebaseMessagingService;
import io.veltedor.android.service.ServiceMembersInjector;
import io.veltedor.android.service.NotificationService;
import io.veltedor.android.storage.AccountKeyValueStore;
import io.veltedor.android.storage.StorageManagerFactory;
import io.veltedor.android.storage.ContactStore;
import io.veltedor.android.storage.ContactStoreFactory;
import io.veltedor.android.storage.ConversationStore;
import io.veltedor.android.storage.ConversationStoreFactory;
import io.veltedor.android.storage.MessageCache;
import io.veltedor.android.storage.MessageCacheFactory;
import io.veltedor.android.storage.OrganizationRepository;
import io.veltedor.android.storage.OrganizationRepositoryProvider;
import io.veltedor.android.storage.SectionStore;
import io.veltedor.android.storage.SectionStoreProvider;
import io.veltedor.android.storage.MessagesManager;
import io.veltedor.android.storage.MessagesManagerFactory;
import io.veltedor.android.sync.EventsHelper;
import io.veltedor.android.sync.EventsHelperFactory;
import io.veltedor.android.view.ConversationInput;
import io.veltedor.android.view.ConversationInputBinder;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/** Generated dependency graph: application scope plus the per-account subcomponent. */
public final class DaggerAppComponent  {

    /**
     * Entry point of the graph. application must be called before build().
     */
    public static ApplicationGraph.Builder builder() {
        // Each call returns a new, empty builder. Builders are independent of one another, so two
        // graphs built from two builders share nothing except the application object that was
        // passed to both of them.
        return new AppComponentBuilder();
    }

    /**
     * Mutable holder for the single required input. A later application(...) call overwrites the
     * earlier value, and nothing stops the same builder from being used for more than one build()
     * call.
     */
    private static final class AppComponentBuilder implements ApplicationGraph.Builder {
        /**
         * Stays null until application(...) is called; build() relies on that null to detect the
         * missing call and fail before any graph is created.
         */
        private VeltedorApplication application;

        @Override
        public AppComponentBuilder application(VeltedorApplication application) {
            // checkNotNull throws NullPointerException right here for a null argument, so a null
            // application fails at this call rather than later inside build(). Returning this lets
            // callers chain builder().application(app).build() in one expression.
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        @Override
        public ApplicationGraph build() {
            // Throws IllegalStateException if application was never called.
            Preconditions.checkBuilderRequirement(application, VeltedorApplication.class);
            // Every build() call constructs a separate AppComponentImpl, so calling it twice
            // yields two graphs with separate memoized instances of prefs storage, Gson, Syntax,
            // the clipboard selector and every other DoubleCheck-wrapped object.
            return new AppComponentImpl(application);
        }
    }

    /**
     * Root graph for the whole application. Its provider fields are private, yet the nested
     * subcomponent and factory classes below read them directly through a root reference, which
     * Java allows among classes nested in one outer class, instead of receiving each dependency
     * separately.
     */
    private static final class AppComponentImpl implements ApplicationGraph {

        /**
         * Needed inside the anonymous Provider classes in initialize, where this would name the
         * anonymous provider instead of the graph; self passes the enclosing graph to each
         * injector factory they create.
         */
        private final AppComponentImpl self = this;

        /**
         * Also read as root.application by SettingsFragmentSubcomponentImpl, which passes the raw
         * application object to the settings fragment rather than going through
         * applicationProvider.
         */
        private final VeltedorApplication application;
        /**
         * These 21 fields back the root injector map one to one. None is memoized: each get()
         * builds a new injector factory bound to self, and each factory create(...) builds a new
         * subcomponent, so no state carries from one injected instance to the next through them.
         */
        private Provider<ConversationProxySubcomponent.Factory> conversationProxyInjectorFactoryProvider;
        private Provider<VeltedorActivitySubcomponent.Factory> veltedorActivityInjectorFactoryProvider;
        private Provider<SignInSubcomponent.Factory> signInInjectorFactoryProvider;
        private Provider<VeltedorShareSubcomponent.Factory> veltedorShareInjectorFactoryProvider;
        private Provider<ComposerSubcomponent.Factory> composerInjectorFactoryProvider;
        private Provider<CreateEmailSubcomponent.Factory> createEmailInjectorFactoryProvider;
        private Provider<CreateConfirmedSubcomponent.Factory> createConfirmedInjectorFactoryProvider;
        private Provider<CreateCodeSubcomponent.Factory> createCodeInjectorFactoryProvider;
        private Provider<CreateProfileSubcomponent.Factory> createProfileInjectorFactoryProvider;
        private Provider<ChooseUsernameSubcomponent.Factory> chooseUsernameInjectorFactoryProvider;
        private Provider<ClipProviderSubcomponent.Factory> clipProviderInjectorFactoryProvider;
        private Provider<ButtonsSubcomponent.Factory> buttonsInjectorFactoryProvider;
        private Provider<SignInFragmentSubcomponent.Factory> signInFragmentInjectorFactoryProvider;
        private Provider<SignIn2Subcomponent.Factory> signIn2InjectorFactoryProvider;
        private Provider<AddMembersSubcomponent.Factory> addMembersInjectorFactoryProvider;
        private Provider<MessageActionsSubcomponent.Factory> messageActionsInjectorFactoryProvider;
        private Provider<EmojiReactionSubcomponent.Factory> emojiReactionInjectorFactoryProvider;
        private Provider<EmojiPageSubcomponent.Factory> emojiPageInjectorFactoryProvider;
        private Provider<VeltedorAlertSubcomponent.Factory> veltedorAlertInjectorFactoryProvider;
        private Provider<LoadingDialogSubcomponent.Factory> loadingDialogInjectorFactoryProvider;
        private Provider<VeltedorFirebaseServiceSubcomponent.Factory> veltedorFirebaseServiceInjectorFactoryProvider;
        /**
         * Memoized storage read by many root-level injectors, passed to the application itself,
         * and handed to each account graph's request handler, conversation sync listener, account
         * key-value store, taskboard and settings injections.
         */
        private Provider<SharedPrefsStorage> sharedPrefsStorageProvider;
        /**
         * Memoized Gson instance obtained from TaskRunnerFactory. It reaches fragments directly
         * and reaches every account graph as an input to the events helper, message stores, sync
         * service, syncer and notification service.
         */
        private Provider<Gson> jsonConverterProvider;
        /**
         * Memoized; its only reader in this graph is the clipboard bridge factory, so it is built
         * on the first selector request.
         */
        private Provider<ClipHolder> clipHolderProvider;
        /**
         * Memoized Moshi instance shared by the clip history store, the clipboard controller, the
         * emoji page fragment and each account's events helper.
         */
        private Provider<Moshi> moshiProvider;
        /**
         * No DoubleCheck wrapper is applied to this provider, so whether two get() calls share one
         * store depends on what ConversationHelperFactory returns. Its only reader is the
         * clipboard bridge factory.
         */
        private Provider<PrefsClipStore> clipHistoryProvider;
        /**
         * Not memoized here; both the clipboard bridge factory and the clipboard controller
         * factory take this same provider.
         */
        private Provider<ClipboardManager> clipboardManagerProvider;
        /**
         * The bridge and controller providers are read only by the clipboard selector factory, so
         * they are reached solely through the memoized selector.
         */
        private Provider<ClipboardBridge> clipboardBridgeProvider;
        private Provider<ClipboardClipStore> clipboardControllerProvider;
        private Provider<ClipboardHolder> clipboardSelectorProvider;
        /**
         * Memoized; its one reader in this graph is injectSuggestionActionsDialog, which sets it
         * as the dialog's suggestion remover.
         */
        private Provider<ContactHider> contactHiderProvider;
        /**
         * Handed out unchanged by appComponentBuilder(); each get() yields a new
         * DaoComponentBuilder tied to this root graph.
         */
        private Provider<AppComponent.Builder> daoComponentBuilderProvider;
        private Provider<AppStatusController> appStatusControllerProvider;
        private Provider<NotificationManagerCompat> notificationManagerProvider;
        /**
         * Memoized reporter. The same object appears in startupInitializers(), in the taskboard
         * and add-members injections, and, passed through raw casts, in each account's events
         * helper and system message formatter factories.
         */
        private Provider<CrashlyticsReporter> crashlyticsReporterProvider;
        private Provider<VeltedorApplication> applicationProvider;
        /**
         * Memoized; the lambda in initialize builds the ContextInitializer from the application on
         * the first get() and reuses it afterwards.
         */
        private Provider<ContextInitializer> contextInitializerProvider;
        /**
         * Memoized Syntax; each account graph passes this provider to its events helper and reads
         * it again when injecting the session.
         */
        private Provider<Syntax> syntaxProvider;

        /**
         * application is stored before initialize runs. Helpers such as veltedorModule and
         * injectSuggestionActionsDialog read the field, while initialize
         * wraps the same object in applicationProvider.
         */
        private AppComponentImpl(VeltedorApplication application) {
            this.application = application;

            initialize(application);

        }


        /**
         * Builds a new DispatchingAndroidInjector over a freshly built 21-entry class map on every
         * call. The string-keyed map passed beside it is empty, so lookups go only by class, and a
         * class missing from the class map cannot be dispatched through the result.
         */
        private DispatchingAndroidInjector<Object> dispatchingAndroidInjector() {
            return DispatchingAndroidInjector_Factory.newInstance(injectorMap(),
                    ImmutableMap.<String, Provider<AndroidInjector.Factory<?>>>of());
        }



        /**
         * Assigns every provider field once, from the constructor. Each factory call receives the
         * value a field holds at that moment. A line moved above the assignment of one of its
         * inputs would therefore pass null to the factory instead of a provider. For example,
         * clipHistoryProvider needs sharedPrefsStorageProvider and moshiProvider above it, and
         * clipboardSelectorProvider needs the bridge and controller providers above it.
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private void initialize(VeltedorApplication application) {

            // providers
            crashlyticsReporterProvider = DoubleCheck.provider(CrashlyticsReporterProvider.instance());

            // applicationProvider is not wrapped in DoubleCheck. It must be assigned before every
            // factory below that takes it: context initializer, syntax, shared prefs, clipboard
            // manager and bridge, contact hider, app status and notification manager.
            applicationProvider = InstanceFactory.of(application);

            // The lambda captures the application parameter rather than applicationProvider, so
            // this line does not depend on the provider's position. DoubleCheck creates the
            // instance on the first get() and returns that same object afterwards, locking so
            // concurrent first calls still end up with one instance.
            contextInitializerProvider = DoubleCheck.provider((Provider<ContextInitializer>) () -> new ContextInitializer(application));

            // The raw cast lets the typed application provider be passed to SyntaxFactory. Syntax
            // is built lazily on its first get(), not at this assignment.
            syntaxProvider = DoubleCheck.provider(SyntaxFactory.create((Provider) applicationProvider));


            // subcomponents

            this.conversationProxyInjectorFactoryProvider = new Provider<ConversationProxySubcomponent.Factory>() {
                // get() runs each time the dispatching injector handles a
                // ConversationProxyActivity, so each injection gets a new factory and, through
                // create(...), a new subcomponent that copies the shared prefs storage into the
                // activity.
                @Override public ConversationProxySubcomponent.Factory get() {
                    return new ConversationProxyInjectorFactory(self);
                }
            };

            // Same pattern for VeltedorActivity; the resulting subcomponent passes only the
            // memoized prefs storage to VeltedorActivityInjector.
            this.veltedorActivityInjectorFactoryProvider = new Provider<VeltedorActivitySubcomponent.Factory>() {
                @Override public VeltedorActivitySubcomponent.Factory get() {
                    return new VeltedorActivityInjectorFactory(self);
                }
            };

            // SignInActivity factory; its subcomponent likewise needs nothing from the graph
            // beyond prefs storage.
            this.signInInjectorFactoryProvider = new Provider<SignInSubcomponent.Factory>() {
                @Override public SignInSubcomponent.Factory get() {
                    return new SignInInjectorFactory(self);
                }
            };

            // VeltedorShareActivity factory; again only prefs storage is injected, through
            // VeltedorShareActivityInjector.
            this.veltedorShareInjectorFactoryProvider = new Provider<VeltedorShareSubcomponent.Factory>() {
                @Override public VeltedorShareSubcomponent.Factory get() {
                    return new VeltedorShareInjectorFactory(self);
                }
            };

            // ComposerActivity factory. Its subcomponent and the four account-creation
            // subcomponents below all go through ComposerAccess.setConversationInfo with the same
            // prefs storage.
            this.composerInjectorFactoryProvider = new Provider<ComposerSubcomponent.Factory>() {
                @Override public ComposerSubcomponent.Factory get() {
                    return new ComposerInjectorFactory(self);
                }
            };

            // The email, confirmed, code and profile steps of account creation each get their own
            // factory provider and subcomponent class, although all four inject the same single
            // value.
            this.createEmailInjectorFactoryProvider = new Provider<CreateEmailSubcomponent.Factory>() {
                @Override public CreateEmailSubcomponent.Factory get() {
                    return new CreateEmailInjectorFactory(self);
                }
            };

            this.createConfirmedInjectorFactoryProvider = new Provider<CreateConfirmedSubcomponent.Factory>() {
                @Override public CreateConfirmedSubcomponent.Factory get() {
                    return new CreateConfirmedInjectorFactory(self);
                }
            };

            this.createCodeInjectorFactoryProvider = new Provider<CreateCodeSubcomponent.Factory>() {
                @Override public CreateCodeSubcomponent.Factory get() {
                    return new CreateCodeInjectorFactory(self);
                }
            };

            this.createProfileInjectorFactoryProvider = new Provider<CreateProfileSubcomponent.Factory>() {
                @Override public CreateProfileSubcomponent.Factory get() {
                    return new CreateProfileInjectorFactory(self);
                }
            };

            // ChooseUsernameActivity factory. Its subcomponent reads appStatusControllerProvider,
            // which is assigned further down in this method; that works because the read happens
            // at injection time, after initialize has finished, not when this provider is
            // assigned.
            this.chooseUsernameInjectorFactoryProvider = new Provider<ChooseUsernameSubcomponent.Factory>() {
                @Override public ChooseUsernameSubcomponent.Factory get() {
                    return new ChooseUsernameInjectorFactory(self);
                }
            };

            // Factory for ClipProvider, which receives the shared clipboard selector; whichever
            // injector first asks for the selector triggers building the bridge and controller
            // chain behind it.
            this.clipProviderInjectorFactoryProvider = new Provider<ClipProviderSubcomponent.Factory>() {
                @Override public ClipProviderSubcomponent.Factory get() {
                    return new ClipProviderInjectorFactory(self);
                }
            };

            // ButtonsFragment factory. Its subcomponent reads nothing from the graph and asks
            // ActivityClasses for the target activity at injection time instead.
            this.buttonsInjectorFactoryProvider = new Provider<ButtonsSubcomponent.Factory>() {
                @Override public ButtonsSubcomponent.Factory get() {
                    return new ButtonsInjectorFactory(self);
                }
            };

            // SignInFragment factory; the fragment receives prefs storage through its presenter
            // setter.
            this.signInFragmentInjectorFactoryProvider = new Provider<SignInFragmentSubcomponent.Factory>() {
                @Override public SignInFragmentSubcomponent.Factory get() {
                    return new SignInFragmentInjectorFactory(self);
                }
            };

            // SignInFragment2 factory, with the same single prefs dependency as SignInFragment but
            // its own setter class, SignInInjector.
            this.signIn2InjectorFactoryProvider = new Provider<SignIn2Subcomponent.Factory>() {
                @Override public SignIn2Subcomponent.Factory get() {
                    return new SignIn2InjectorFactory(self);
                }
            };

            // AddMembersFragment factory; the fragment's presenter setter receives the memoized
            // crash reporter.
            this.addMembersInjectorFactoryProvider = new Provider<AddMembersSubcomponent.Factory>() {
                @Override public AddMembersSubcomponent.Factory get() {
                    return new AddMembersInjectorFactory(self);
                }
            };

            // MessageActionsDialog factory; the dialog's listener is the shared clipboard
            // selector.
            this.messageActionsInjectorFactoryProvider = new Provider<MessageActionsSubcomponent.Factory>() {
                @Override public MessageActionsSubcomponent.Factory get() {
                    return new MessageActionsInjectorFactory(self);
                }
            };

            // EmojiPickerDialog factory. Its subcomponent's inject does nothing, yet the class
            // still needs a map entry, because the dispatching injector rejects classes it has no
            // factory for.
            this.emojiReactionInjectorFactoryProvider = new Provider<EmojiReactionSubcomponent.Factory>() {
                @Override public EmojiReactionSubcomponent.Factory get() {
                    return new EmojiReactionInjectorFactory(self);
                }
            };

            // Factory for the nested EmojiPageFragment, keyed by the nested class itself; its
            // injection binds the memoized Moshi instance.
            this.emojiPageInjectorFactoryProvider = new Provider<EmojiPageSubcomponent.Factory>() {
                @Override public EmojiPageSubcomponent.Factory get() {
                    return new EmojiPageInjectorFactory(self);
                }
            };

            // VeltedorAlertDialog factory; the alert's busy listener is the memoized app status
            // controller.
            this.veltedorAlertInjectorFactoryProvider = new Provider<VeltedorAlertSubcomponent.Factory>() {
                @Override public VeltedorAlertSubcomponent.Factory get() {
                    return new VeltedorAlertInjectorFactory(self);
                }
            };

            // LoadingDialogFragment factory; it binds that same controller through a different
            // binder class.
            this.loadingDialogInjectorFactoryProvider = new Provider<LoadingDialogSubcomponent.Factory>() {
                @Override public LoadingDialogSubcomponent.Factory get() {
                    return new LoadingDialogInjectorFactory(self);
                }
            };

            // Firebase messaging service factory; the service receives only the memoized prefs
            // storage.
            this.veltedorFirebaseServiceInjectorFactoryProvider = new Provider<VeltedorFirebaseServiceSubcomponent.Factory>() {
                @Override public VeltedorFirebaseServiceSubcomponent.Factory get() {
                    return new VeltedorFirebaseServiceInjectorFactory(self);
                }
            };

            // Prefs storage is built from the application provider through a raw cast, lazily on
            // its first get().
            this.sharedPrefsStorageProvider = DoubleCheck.provider(ContextFactory.create((Provider) applicationProvider));
            // Gson, ClipHolder and Moshi take no providers, so their order among themselves does
            // not matter; they only need to precede the clipboard lines that read them.
            this.jsonConverterProvider = DoubleCheck.provider(TaskRunnerFactory.getInstance());
            this.clipHolderProvider = DoubleCheck.provider(ClipHolderFactory.getInstance());
            this.moshiProvider = DoubleCheck.provider(AppGraphFactory.getInstance());

            // Clip history reads prefs storage and Moshi, both assigned just above, and gets no
            // DoubleCheck wrapper.
            this.clipHistoryProvider = ConversationHelperFactory.create(sharedPrefsStorageProvider, moshiProvider);
            // No memoization is added here; the bridge and controller factories below both read
            // this provider.
            this.clipboardManagerProvider = ClipboardManagerFactory.create((Provider) applicationProvider);
            // The bridge takes four providers, and clipHolder, clip history and clipboard manager
            // must all be assigned above this line, or the factory receives a null.
            this.clipboardBridgeProvider = ClipboardFactory.create(clipHolderProvider, clipHistoryProvider, clipboardManagerProvider, (Provider) applicationProvider);
            // The controller reads the clipboard manager and Moshi, so it too has to come after
            // them.
            this.clipboardControllerProvider = ClipHelperFactory.create(clipboardManagerProvider, moshiProvider);
            // One ClipboardSelector serves the whole application graph. ConversationInput,
            // PinboardFragment, ClipProvider and the message, task and file action dialogs all
            // receive this same instance. It must stay below the bridge and controller assignments
            // it reads.
            this.clipboardSelectorProvider = DoubleCheck.provider(ClipboardSelectorFactory.create(clipboardBridgeProvider, clipboardControllerProvider));

            // Memoized contact hider built from the application; here applicationProvider is
            // passed without a raw cast.
            this.contactHiderProvider = DoubleCheck.provider(ContactHiderFactory.create(applicationProvider));

            this.daoComponentBuilderProvider = new Provider<AppComponent.Builder>() {

                @Override public AppComponent.Builder get() {
                    // Each get() yields a fresh DaoComponentBuilder, so a session set on one
                    // caller's builder is never seen by another caller's builder.
                    return new DaoComponentBuilder(self);
                }
            };

            // One AppStatusController is shared by LoadingDialogFragment, VeltedorAlertDialog and
            // ChooseUsernameActivity, so they all read status from the same object.
            this.appStatusControllerProvider = DoubleCheck.provider(AppStatusControllerFactory.create(applicationProvider));

            // Not memoized here. The account ConversationSyncListener receives this provider, not an
            // instance.
            this.notificationManagerProvider = NotificationManagerFactory.create((Provider) applicationProvider);

        }


        /**
         * Builds a new two-element set on each call, and provideInitChecker() runs again every
         * time. The Crashlytics reporter is the memoized instance, so it is the same object across
         * calls. ImmutableSet keeps insertion order, with the checker first, then the reporter, and
         * it drops any element equal to one already added.
         */
        @Override
        public Set<LifecycleInitializer> startupInitializers() {

            return ImmutableSet.of(provideInitChecker(), crashlyticsReporterProvider.get());

        }



        @Override
        public SharedPrefsStorage prefs() {
            // Returns the memoized storage; the first call from anywhere constructs it through the
            // ContextFactory provider.
            return sharedPrefsStorageProvider.get();
        }


        /**
         * Returns the memoized Syntax, shared with ConversationFragment, AccountSession, EventsHelper
         * and the syntax initializer.
         */
        @Override
        public Syntax syntax() {
            return syntaxProvider.get();
        }


        @Override
        public void inject(ConversationInput target) {
            // ConversationInput gets only the clipboard selector, so injecting the first input can
            // be what brings the whole clipboard chain into existence.
            injectConversationInput(target);
        }

        @Override
        public Provider<AppComponent.Builder> appComponentBuilder() {
            // Returns the provider itself; callers call get() for a new builder, set the session,
            // then build an account graph.
            return daoComponentBuilderProvider;
        }

        /**
         * SuggestionActionsDialog is not in injectorMap, so it is injected only through this method.
         */
        @Override
        public void inject(SuggestionActionsDialog target) {
            injectSuggestionActionsDialog(target);
        }

        /**
         * SearchInConversationFragment is not in injectorMap, so it is injected only through this
         * method.
         */
        @Override
        public void inject(SearchInConversationFragment target) {
            injectSearchInConversationFragment(target);
        }

        /**
         * ConversationFragment is not in injectorMap, so it is injected only through this method.
         */
        @Override
        public void inject(ConversationFragment target) {
            injectConversationFragment(target);
        }

        @Override
        public void inject(VeltedorApplication target) {
            // Fills the application with its dispatching injector and prefs storage through
            // injectApplication below.
            injectApplication(target);
        }

        /**
         * Builds a new three-element set on each call. Iteration follows the listed order:
         * notification channel, context initializer, then syntax. An element equal to an earlier
         * one would be dropped by ImmutableSet.
         */
        @Override
        public Set<LifecycleInitializer> lifecycleInitializers() {
            return ImmutableSet.of(veltedorModule(), initializerFromContext(), syntaxModule());
        }


        /**
         * Called again on every lifecycleInitializers() call, so the notification-channel
         * initializer is rebuilt each time from the application field.
         */
        private LifecycleInitializer veltedorModule() {

            return NotificationSinkFactory.create(this.application);
        }

        /**
         * Builds a new 21-entry map on every call; builderWithExpectedSize only presizes it. The
         * raw casts let each typed factory provider sit under the common AndroidInjector.Factory
         * value type. Each account graph repeats these same 21 keys before its own, so an entry
         * added or removed here has to be mirrored in AccountSubcomponentImpl.injectorMap.
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorMap() {

            return ImmutableMap.<Class<?>, Provider<AndroidInjector.Factory<?>>>builderWithExpectedSize(21)
                    .put(ConversationProxyActivity.class, (Provider) conversationProxyInjectorFactoryProvider)
                    .put(VeltedorActivity.class, (Provider) veltedorActivityInjectorFactoryProvider)
                    .put(SignInActivity.class, (Provider) signInInjectorFactoryProvider)
                    .put(VeltedorShareActivity.class, (Provider) veltedorShareInjectorFactoryProvider)
                    .put(ComposerActivity.class, (Provider) composerInjectorFactoryProvider)
                    .put(CreateAccountEmailActivity.class, (Provider) createEmailInjectorFactoryProvider)
                    .put(CreateAccountConfirmedActivity.class, (Provider) createConfirmedInjectorFactoryProvider)
                    .put(CreateAccountCodeActivity.class, (Provider) createCodeInjectorFactoryProvider)
                    .put(CreateAccountProfileActivity.class, (Provider) createProfileInjectorFactoryProvider)
                    .put(ChooseUsernameActivity.class, (Provider) chooseUsernameInjectorFactoryProvider)
                    .put(ClipProvider.class, (Provider) clipProviderInjectorFactoryProvider)
                    .put(ButtonsFragment.class, (Provider) buttonsInjectorFactoryProvider)
                    .put(SignInFragment.class, (Provider) signInFragmentInjectorFactoryProvider)
                    .put(SignInFragment2.class, (Provider) signIn2InjectorFactoryProvider)
                    .put(AddMembersFragment.class, (Provider) addMembersInjectorFactoryProvider)
                    .put(MessageActionsDialog.class, (Provider) messageActionsInjectorFactoryProvider)
                    .put(EmojiPickerDialog.class, (Provider) emojiReactionInjectorFactoryProvider)
                    .put(EmojiPickerDialog.EmojiPageFragment.class, (Provider) emojiPageInjectorFactoryProvider)
                    .put(VeltedorAlertDialog.class, (Provider) veltedorAlertInjectorFactoryProvider)
                    .put(LoadingDialogFragment.class, (Provider) loadingDialogInjectorFactoryProvider)
                    .put(VeltedorFirebaseMessagingService.class, (Provider) veltedorFirebaseServiceInjectorFactoryProvider)
                    .build();
        }

        /**
         * Wraps the memoized ContextInitializer, so repeated lifecycleInitializers() calls wrap the same
         * object.
         */
        private LifecycleInitializer initializerFromContext() {

            return BindDefaultParserFactory.create(this.contextInitializerProvider.get());
        }

        private LifecycleInitializer syntaxModule() {

            // Each call asks SyntaxParserFactory again, but the Syntax passed in is the memoized
            // instance.
            return SyntaxParserFactory.create(this.syntaxProvider.get());
        }

        /**
         * All three values are app-level singletons, so every ConversationFragment shares them.
         */
        private ConversationFragment injectConversationFragment(ConversationFragment instance) {
            // Each get() here returns the memoized instance, so the first ConversationFragment
            // injection is what creates Gson, Syntax or prefs storage if nothing asked for them
            // earlier.
            PinboardItemSetters.setItemStore(instance, jsonConverterProvider.get());
            PinboardItemSetters.setItemSyntax(instance, syntaxProvider.get());
            PinboardItemSetters.setItemPresenter(instance, sharedPrefsStorageProvider.get());
            return instance;
        }

        private ConversationInput injectConversationInput(ConversationInput instance) {
            ConversationInputBinder.bindClipParser(instance, clipboardSelectorProvider.get());
            return instance;
        }

        private SearchInConversationFragment injectSearchInConversationFragment(SearchInConversationFragment instance) {
            // Only Gson is injected; the fragment gets no account-scoped values from this graph.
            FragmentBinder.injectComponent(instance, jsonConverterProvider.get());
            return instance;
        }

        private SuggestionActionsDialog injectSuggestionActionsDialog(SuggestionActionsDialog instance) {
            // The application field is passed straight in, not through applicationProvider, and
            // the contact hider on the next line is the memoized one.
            SuggestionActionsBinder.setApp(instance, application);
            SuggestionActionsBinder.setSuggestionRemover(instance, contactHiderProvider.get());
            return instance;
        }

        /**
         * Takes no graph dependencies and is called again on each startupInitializers() call.
         */
        private LifecycleInitializer provideInitChecker() {


            return NotifierFactory.create(InitCheckerFactory.create());
        }

        private VeltedorApplication injectApplication(VeltedorApplication instance) {
            // Each injectApplication call builds a new injector object from the current providers
            // and hands it to the accessor.
            VeltedorApplicationAccessor.setAndroidInjector(instance, dispatchingAndroidInjector());
            VeltedorApplicationAccessor.setAppComponent(instance, sharedPrefsStorageProvider.get());
            return instance;
        }

    }

    /**
     * Per-account graph, created by DaoComponentBuilder.build(). Its DoubleCheck providers are
     * memoized per instance of this class. A second account graph, even over the same session,
     * builds its own EventsHelper, ContactStore and the rest. The app-level objects it reads
     * through root stay shared across all account graphs.
     */
    private static final class AccountSubcomponentImpl implements AppComponent {
        /**
         * All account provider fields are assigned once by initialize. Every object provider
         * except sessionProvider is wrapped in DoubleCheck, while the nine injector factory
         * provider fields are plain anonymous providers.
         */
        private Provider<NotificationService> notificationServiceProvider;
        private Provider<AppSettings> appSettingsProvider;
        private Provider<OrganizationRepository> organizationRepositoryProvider;
        private Provider<AccountKeyValueStore> accountKeyValueStoreProvider;
        private Provider<ContactStatusRepository> contactStatusRepositoryProvider;
        private Provider<ChatListPresenter> chatListPresenterProvider;
        private Provider<AccountSession> sessionProvider;
        private Provider<EventsHelper> eventsHelperProvider;
        private Provider<ConversationActions> conversationActionsProvider;
        /**
         * The nine account-only injector factory providers; each get() builds a factory holding
         * both root and self.
         */
        private Provider<VeltedorConversationSubcomponent.Factory> veltedorConversationInjectorFactoryProvider;
        private Provider<StatusFragmentSubcomponent.Factory> statusFragmentInjectorFactoryProvider;
        private Provider<SettingsFragmentSubcomponent.Factory> settingsFragmentInjectorFactoryProvider;
        private Provider<ConversationSettingsFragmentSubcomponent.Factory> conversationSettingsInjectorFactoryProvider;
        private Provider<PinboardFragmentSubcomponent.Factory> pinboardInjectorFactoryProvider;
        private Provider<ChooseUsernameFragmentSubcomponent.Factory> chooseUsernameFragmentInjectorFactoryProvider;
        private Provider<MemberListSubcomponent.Factory> memberListInjectorFactoryProvider;
        private Provider<TaskActionsSubcomponent.Factory> taskActionsInjectorFactoryProvider;
        private Provider<FileActionsSubcomponent.Factory> fileActionsInjectorFactoryProvider;
        /**
         * Besides the factories in initialize, the session, the settings fragment and the
         * conversation activity also receive this same per-account ContactStore.
         */
        private Provider<ContactStore> contactStoreProvider;
        private Provider<MessageActionService> messageActionServiceProvider;
        private Provider<MessagesManager> messagesManagerProvider;
        private Provider<MessageCache> messageCacheProvider;
        private Provider<SectionStore> sectionStoreProvider;
        private Provider<SysMsgFormatter> sysMsgFormatterProvider;
        private Provider<PresenceCache> presenceCacheProvider;
        private Provider<RequestHandler> requestHandlerProvider;
        private Provider<ConversationStore> conversationStoreProvider;
        private Provider<ConversationSyncer> conversationSyncerProvider;
        /**
         * Wrapped in DoubleCheck, so the conversation activity's attachment store and the
         * notification service share one listener per account graph.
         */
        private Provider<ConversationSyncListener> conversationSyncListenerProvider;
        /**
         * Needed inside the anonymous providers in initialize, where this would name the anonymous
         * provider rather than the account graph.
         */
        private final AccountSubcomponentImpl self = this;
        /**
         * Assigned first in the constructor; this graph builds no app-level objects of its own and
         * reads them all through this reference.
         */
        private final AppComponentImpl root;
        private final AccountSession session;

        /**
         * Builds a new injector over the 30-entry map on each call; injectAccountSession is its
         * only caller and passes the result to the session.
         */
        private DispatchingAndroidInjector<Object> dispatchingAndroidInjector() {
            return DispatchingAndroidInjector_Factory.newInstance(injectorMap(),
                    ImmutableMap.<String, Provider<AndroidInjector.Factory<?>>>of());
        }

        /**
         * Builds the account graph in dependency order. sessionProvider comes first because nearly
         * every factory takes it. eventsHelperProvider must precede conversation actions, contact
         * store, sync, presence, conversation store, syncer and the contact status repository.
         * contactStoreProvider must precede the formatter, conversation store, notification
         * service, app settings and contact status repository. Root's provider fields
         * are read here, so root has to be assigned before this runs.
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private void initialize(AccountSession session) {
            // The session becomes a provider so factories can take it like any other dependency;
            // no DoubleCheck wrapper is used for it.
            sessionProvider = InstanceFactory.of(session);
            // The events helper mixes one account input with five root providers; the crash
            // reporter provider is passed through a raw cast.
            eventsHelperProvider = DoubleCheck.provider(EventsHelperFactory.create(sessionProvider, root.applicationProvider,
                    root.moshiProvider, root.jsonConverterProvider, (Provider) root.crashlyticsReporterProvider, root.syntaxProvider));
            // Memoized per account; read by the session and by the conversation settings fragment
            // injection.
            conversationActionsProvider = DoubleCheck.provider(ConversationActionsFactory.create(eventsHelperProvider));
            // The nine account-only factory providers follow the root pattern but pass both root
            // and self, so each subcomponent reads account values from the account that created
            // it. Their get() runs only later, so their place in this method does not affect
            // ordering.
            veltedorConversationInjectorFactoryProvider = new Provider<VeltedorConversationSubcomponent.Factory>() {
                @Override
                public VeltedorConversationSubcomponent.Factory get() {
                    return new VeltedorConversationInjectorFactory(root, self);
                }
            };
            // Status fragment factory; its subcomponent reads contactStatusRepositoryProvider when
            // the fragment is injected.
            statusFragmentInjectorFactoryProvider = new Provider<StatusFragmentSubcomponent.Factory>() {
                @Override
                public StatusFragmentSubcomponent.Factory get() {
                    return new StatusFragmentInjectorFactory(root, self);
                }
            };
            // Settings fragment factory; its subcomponent mixes root values with this account's
            // contact store and events helper.
            settingsFragmentInjectorFactoryProvider = new Provider<SettingsFragmentSubcomponent.Factory>() {
                @Override
                public SettingsFragmentSubcomponent.Factory get() {
                    return new SettingsFragmentInjectorFactory(root, self);
                }
            };
            // Conversation settings factory; it reads the raw session field as well as the
            // conversation actions provider.
            conversationSettingsInjectorFactoryProvider = new Provider<ConversationSettingsFragmentSubcomponent.Factory>() {
                @Override
                public ConversationSettingsFragmentSubcomponent.Factory get() {
                    return new ConversationSettingsInjectorFactory(root, self);
                }
            };
            // Pinboard factory; although created with the account, the pinboard injection reads
            // Gson, prefs storage and the selector from root.
            pinboardInjectorFactoryProvider = new Provider<PinboardFragmentSubcomponent.Factory>() {
                @Override
                public PinboardFragmentSubcomponent.Factory get() {
                    return new PinboardInjectorFactory(root, self);
                }
            };
            // Username fragment factory; the presenter it builds combines this account's chat list
            // presenter and status repository.
            chooseUsernameFragmentInjectorFactoryProvider = new Provider<ChooseUsernameFragmentSubcomponent.Factory>() {
                @Override
                public ChooseUsernameFragmentSubcomponent.Factory get() {
                    return new ChooseUsernameFragmentInjectorFactory(root, self);
                }
            };
            // Member list factory; its subcomponent reads this account's app settings.
            memberListInjectorFactoryProvider = new Provider<MemberListSubcomponent.Factory>() {
                @Override
                public MemberListSubcomponent.Factory get() {
                    return new MemberListInjectorFactory(root, self);
                }
            };
            // Task actions dialog factory; its injection reads only the root clipboard selector.
            taskActionsInjectorFactoryProvider = new Provider<TaskActionsSubcomponent.Factory>() {
                @Override
                public TaskActionsSubcomponent.Factory get() {
                    return new TaskActionsInjectorFactory(root, self);
                }
            };
            // File actions dialog factory, with the same single root dependency as the task
            // actions dialog.
            fileActionsInjectorFactoryProvider = new Provider<FileActionsSubcomponent.Factory>() {
                @Override
                public FileActionsSubcomponent.Factory get() {
                    return new FileActionsInjectorFactory(root, self);
                }
            };
            // ContactStore is passed on to the formatter, conversation store, notification service,
            // app settings and contact status repository, so it must be assigned before all of
            // them.
            contactStoreProvider = DoubleCheck.provider(ContactStoreFactory.create((Provider) root.applicationProvider, sessionProvider, eventsHelperProvider));
            // The message action service takes application, session, Gson and the events helper;
            // the session receives it through injectPreferences.
            messageActionServiceProvider = DoubleCheck.provider(SyncServiceFactory.create(root.applicationProvider, sessionProvider, root.jsonConverterProvider, eventsHelperProvider));
            // The messages manager, message cache and section store each take only the session and
            // Gson, so they can sit anywhere after sessionProvider.
            messagesManagerProvider = DoubleCheck.provider(MessagesManagerFactory.create(sessionProvider, root.jsonConverterProvider));
            messageCacheProvider = DoubleCheck.provider(MessageCacheFactory.create(sessionProvider, root.jsonConverterProvider));
            sectionStoreProvider = DoubleCheck.provider(SectionStoreProvider.create(sessionProvider, root.jsonConverterProvider));
            // The raw cast lets the ContactStore provider be passed where the factory expects a
            // differently typed provider.
            sysMsgFormatterProvider = DoubleCheck.provider(SysMsgFormatterFactory.create(root.applicationProvider, sessionProvider,
                    (Provider) root.crashlyticsReporterProvider, (Provider) contactStoreProvider));
            // The presence cache depends only on the events helper; the conversation activity and
            // the session both receive the same instance.
            presenceCacheProvider = DoubleCheck.provider(PresenceCacheProvider.create(eventsHelperProvider));
            // The request handler must be assigned before the contact status repository, which
            // takes this provider.
            requestHandlerProvider = DoubleCheck.provider(ServiceProviderFactory.create(sessionProvider, root.applicationProvider, root.sharedPrefsStorageProvider));
            // The conversation store reads the events helper and contact store assigned above.
            conversationStoreProvider = DoubleCheck.provider(ConversationStoreFactory.create(root.applicationProvider, sessionProvider, eventsHelperProvider, contactStoreProvider));
            conversationSyncerProvider = DoubleCheck.provider(ConversationSyncerFactory.create(sessionProvider, eventsHelperProvider, root.jsonConverterProvider));
            // ConversationSyncListener must be assigned before notificationServiceProvider, which
            // takes it. root.applicationProvider is passed for both of the first two parameters.
            conversationSyncListenerProvider = DoubleCheck.provider(ConversationSyncListenerFactory.create((Provider) root.applicationProvider, root.applicationProvider,
                    sessionProvider, root.notificationManagerProvider, root.sharedPrefsStorageProvider));
            // The notification service reads the sync listener and contact store, both assigned
            // above it.
            notificationServiceProvider = DoubleCheck.provider(NotificationServiceFactory.create(root.applicationProvider, sessionProvider,
                    root.jsonConverterProvider, conversationSyncListenerProvider, contactStoreProvider));
            // The lambda reads contactStoreProvider when get() first runs, not when this line
            // runs, so this assignment would still work above contactStoreProvider as long as
            // nothing calls get() before initialize ends.
            appSettingsProvider = DoubleCheck.provider((Provider<AppSettings>) () -> new AppSettings(contactStoreProvider.get()));
            // The organization repository needs only the session.
            organizationRepositoryProvider = DoubleCheck.provider(OrganizationRepositoryProvider.create(sessionProvider));
            // The account key-value store combines root prefs storage, passed through a raw cast,
            // with this session.
            accountKeyValueStoreProvider = DoubleCheck.provider(StorageManagerFactory.create((Provider) root.sharedPrefsStorageProvider, sessionProvider));
            // Needs requestHandlerProvider and contactStoreProvider above it.
            // chatListPresenterProvider, assigned next, reads this provider, so the two lines must
            // keep this order.
            contactStatusRepositoryProvider = DoubleCheck.provider(ContactStatusRepositoryFactory.create(eventsHelperProvider, sessionProvider,
                    contactStoreProvider, requestHandlerProvider));
            chatListPresenterProvider = DoubleCheck.provider(ChatListPresenterFactory.create((Provider) contactStatusRepositoryProvider));
        }

        /**
         * Sets 21 members on the session in one pass. Each get() builds its memoized object on
         * first use, so this call is where most of the account's objects get created if no
         * fragment asked earlier, and the setter order fixes their construction order. The session
         * also receives this graph and a fresh dispatching injector.
         */
        private AccountSession injectAccountSession(AccountSession instance) {
            AccountSessionInjector.injectConversationRepo(instance, conversationActionsProvider.get());
            AccountSessionInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
            AccountSessionInjector.injectAppComponent(instance, this);
            AccountSessionInjector.injectLabelCache(instance, contactStoreProvider.get());
            AccountSessionInjector.injectPreferences(instance, messageActionServiceProvider.get());
            AccountSessionInjector.injectMessagesManager(instance, messagesManagerProvider.get());
            AccountSessionInjector.injectUploadStorage(instance, messageCacheProvider.get());
            AccountSessionInjector.injectSearchIndex(instance, sectionStoreProvider.get());
            AccountSessionInjector.injectVeltedorProvider(instance, sysMsgFormatterProvider.get());
            AccountSessionInjector.injectEventsHelper(instance, eventsHelperProvider.get());
            AccountSessionInjector.injectPollService(instance, presenceCacheProvider.get());
            AccountSessionInjector.injectSyncManager(instance, requestHandlerProvider.get());
            AccountSessionInjector.injectProfileStorage(instance, conversationStoreProvider.get());
            AccountSessionInjector.injectPushHelper(instance, conversationSyncerProvider.get());
            AccountSessionInjector.injectNotificationService(instance, notificationServiceProvider.get());
            AccountSessionInjector.injectSettingsStore(instance, appSettingsProvider.get());
            AccountSessionInjector.injectEventStore(instance, organizationRepositoryProvider.get());
            AccountSessionInjector.injectPollingConfig(instance, contactStatusRepositoryProvider.get());
            AccountSessionInjector.injectSyntax(instance, root.syntaxProvider.get());
            AccountSessionInjector.injectPollRequester(instance, root.sharedPrefsStorageProvider.get());
            AccountSessionInjector.injectUserStorage(instance, accountKeyValueStoreProvider.get());
            return instance;
        }

        /**
         * The app settings are this account's memoized instance. Dialogs injected from different
         * account graphs get different settings.
         */
        private SectionActionsDialog2 injectSectionActionsDialog2(SectionActionsDialog2 instance) {
            ContactSourceBinder.setContactSource(instance, appSettingsProvider.get());
            return instance;
        }

        /**
         * Mixes scopes. The error reporter, JSON converter and settings are app-wide, while the
         * app settings belong to this account.
         */
        private TaskboardFragment injectTaskboardFragment(TaskboardFragment instance) {
            FragmentInjector.injectRepository(instance, root.crashlyticsReporterProvider.get());
            FragmentInjector.injectRouter(instance, root.jsonConverterProvider.get());
            FragmentInjector.injectPresenter(instance, appSettingsProvider.get());
            FragmentInjector.injectNavigator(instance, root.sharedPrefsStorageProvider.get());
            return instance;
        }

        /**
         * Holds 30 entries: the same 21 root providers as the application map, then nine
         * account-only types. The conversation activity, the status, settings, pinboard, username
         * and member fragments, and the task and file dialogs appear only here. They can only be injected
         * through an account's dispatching injector, never through the one held by the
         * application. build() throws IllegalArgumentException on a duplicate class key.
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorMap() {
            return ImmutableMap.<Class<?>, Provider<AndroidInjector.Factory<?>>>builderWithExpectedSize(30)
                    .put(ConversationProxyActivity.class, (Provider) root.conversationProxyInjectorFactoryProvider)
                    .put(VeltedorActivity.class, (Provider) root.veltedorActivityInjectorFactoryProvider)
                    .put(SignInActivity.class, (Provider) root.signInInjectorFactoryProvider)
                    .put(VeltedorShareActivity.class, (Provider) root.veltedorShareInjectorFactoryProvider)
                    .put(ComposerActivity.class, (Provider) root.composerInjectorFactoryProvider)
                    .put(CreateAccountEmailActivity.class, (Provider) root.createEmailInjectorFactoryProvider)
                    .put(CreateAccountConfirmedActivity.class, (Provider) root.createConfirmedInjectorFactoryProvider)
                    .put(CreateAccountCodeActivity.class, (Provider) root.createCodeInjectorFactoryProvider)
                    .put(CreateAccountProfileActivity.class, (Provider) root.createProfileInjectorFactoryProvider)
                    .put(ChooseUsernameActivity.class, (Provider) root.chooseUsernameInjectorFactoryProvider)
                    .put(ClipProvider.class, (Provider) root.clipProviderInjectorFactoryProvider)
                    .put(ButtonsFragment.class, (Provider) root.buttonsInjectorFactoryProvider)
                    .put(SignInFragment.class, (Provider) root.signInFragmentInjectorFactoryProvider)
                    .put(SignInFragment2.class, (Provider) root.signIn2InjectorFactoryProvider)
                    .put(AddMembersFragment.class, (Provider) root.addMembersInjectorFactoryProvider)
                    .put(MessageActionsDialog.class, (Provider) root.messageActionsInjectorFactoryProvider)
                    .put(EmojiPickerDialog.class, (Provider) root.emojiReactionInjectorFactoryProvider)
                    .put(EmojiPickerDialog.EmojiPageFragment.class, (Provider) root.emojiPageInjectorFactoryProvider)
                    .put(VeltedorAlertDialog.class, (Provider) root.veltedorAlertInjectorFactoryProvider)
                    .put(LoadingDialogFragment.class, (Provider) root.loadingDialogInjectorFactoryProvider)
                    .put(VeltedorFirebaseMessagingService.class, (Provider) root.veltedorFirebaseServiceInjectorFactoryProvider)
                    .put(VeltedorConversationActivity.class, (Provider) veltedorConversationInjectorFactoryProvider)
                    .put(StatusFragment.class, (Provider) statusFragmentInjectorFactoryProvider)
                    .put(SettingsFragment.class, (Provider) settingsFragmentInjectorFactoryProvider)
                    .put(ConversationSettingsFragment.class, (Provider) conversationSettingsInjectorFactoryProvider)
                    .put(PinboardFragment.class, (Provider) pinboardInjectorFactoryProvider)
                    .put(ChooseUsernameFragment.class, (Provider) chooseUsernameFragmentInjectorFactoryProvider)
                    .put(MemberListFragment.class, (Provider) memberListInjectorFactoryProvider)
                    .put(TaskActionsDialog.class, (Provider) taskActionsInjectorFactoryProvider)
                    .put(FileActionsDialog.class, (Provider) fileActionsInjectorFactoryProvider)
                    .build();
        }

        @Override
        public void inject(AccountSession target) {
            // Whatever AccountSession is passed here receives this graph's objects, which were
            // built around the session given to DaoComponentBuilder.
            injectAccountSession(target);
        }

        @Override
        public void inject(SectionActionsDialog2 target) {
            injectSectionActionsDialog2(target);
        }

        @Override
        public void inject(TaskboardFragment target) {
            injectTaskboardFragment(target);
        }

        /**
         * root is assigned before initialize because initialize reads root's provider fields and
         * would throw NullPointerException on a null root. The session is also kept as a field,
         * because ConversationSettingsFragment receives it directly rather than through
         * sessionProvider.
         */
        private AccountSubcomponentImpl(AppComponentImpl root, AccountSession session) {
            this.root = root;
            this.session = session;
            initialize(session);
        }
    }

    /**
     * Created per FileActionsDialog by FileActionsInjectorFactory. The dialog type is keyed only
     * in the account map, so an account's dispatching injector must handle it even though its
     * single value comes from root.
     */
    private static final class FileActionsSubcomponentImpl implements FileActionsSubcomponent {
        private final FileActionsSubcomponentImpl self = this;
        private final AppComponentImpl root;
        private final AccountSubcomponentImpl account;

        private FileActionsDialog injectFileActionsDialog(FileActionsDialog instance) {
            FileActionsDialogHelper.setDestination(instance, root.clipboardSelectorProvider.get());
            return instance;
        }

        @Override
        public void inject(FileActionsDialog instance) {
            injectFileActionsDialog(instance);
        }

        private FileActionsSubcomponentImpl(AppComponentImpl root, AccountSubcomponentImpl account, FileActionsDialog instance) {
            this.root = root;
            this.account = account;
        }
    }

    /**
     * Task actions counterpart of the file actions subcomponent: keyed only in the account map,
     * with the root selector set as the dialog's listener.
     */
    private static final class TaskActionsSubcomponentImpl implements TaskActionsSubcomponent {
        private final TaskActionsSubcomponentImpl self = this;
        private final AppComponentImpl root;
        private final AccountSubcomponentImpl account;

        private TaskActionsDialog injectTaskActionsDialog(TaskActionsDialog instance) {
            TaskActionsDialogBinder.setListener(instance, root.clipboardSelectorProvider.get());
            return instance;
        }

        @Override
        public void inject(TaskActionsDialog instance) {
            injectTaskActionsDialog(instance);
        }

        private TaskActionsSubcomponentImpl(AppComponentImpl root, AccountSubcomponentImpl account, TaskActionsDialog instance) {
            this.root = root;
            this.account = account;
        }
    }

    /**
     * Per-fragment subcomponent for MemberListFragment, created by the factory of one account
     * graph.
     */
    private static final class MemberListSubcomponentImpl implements MemberListSubcomponent {
        private final MemberListSubcomponentImpl self = this;
        private final AppComponentImpl root;
        private final AccountSubcomponentImpl account;

        private MemberListFragment injectMemberListFragment(MemberListFragment instance) {
            // Uses this account's app settings, so member lists of different accounts do not share
            // them.
            MemberFragmentHelper.setMemberFilter(instance, account.appSettingsProvider.get());
            return instance;
        }

        @Override
        public void inject(MemberListFragment instance) {
            injectMemberListFragment(instance);
        }

        private MemberListSubcomponentImpl(AppComponentImpl root, AccountSubcomponentImpl account, MemberListFragment instance) {
            this.root = root;
            this.account = account;
        }
    }

    /**
     * Per-fragment subcomponent; each injection calls chooseUsernamePresenter(), which calls the
     * presenter constructor directly.
     */
    private static final class ChooseUsernameFragmentSubcomponentImpl implements ChooseUsernameFragmentSubcomponent {
        private final ChooseUsernameFragmentSubcomponentImpl self = this;
        private final AppComponentImpl root;
        private final AccountSubcomponentImpl account;

        private ChooseUsernameFragment injectChooseUsernameFragment(ChooseUsernameFragment instance) {
            // A new presenter is built for each fragment injection. Presenters are not shared between
            // fragments, but the repositories inside them are this account's memoized instances.
            instance.presenter = chooseUsernamePresenter();
            return instance;
        }

        private ChooseUsernamePresenter chooseUsernamePresenter() {
            // Both repositories come from the same account graph, so the presenter never mixes
            // accounts.
            return new ChooseUsernamePresenter(account.chatListPresenterProvider.get(), account.contactStatusRepositoryProvider.get());
        }

        @Override
        public void inject(ChooseUsernameFragment instance) {
            injectChooseUsernameFragment(instance);
        }

        private ChooseUsernameFragmentSubcomponentImpl(AppComponentImpl root, AccountSubcomponentImpl account, ChooseUsernameFragment instance) {
            this.root = root;
            this.account = account;
        }
    }

    /**
     * The pinboard injection uses three app-level values, yet the fragment is keyed only in the
     * account map.
     */
    private static final class PinboardSubcomponentImpl implements PinboardFragmentSubcomponent {
        private final PinboardSubcomponentImpl self = this;
        private final AppComponentImpl root;
        private final AccountSubcomponentImpl account;

        private PinboardFragment injectPinboardFragment(PinboardFragment instance) {
            PinboardFragmentSetters.setStore(instance, root.jsonConverterProvider.get());
            PinboardFragmentSetters.setPresenter(instance, root.sharedPrefsStorageProvider.get());
            PinboardFragmentSetters.setCallbacks(instance, root.clipboardSelectorProvider.get());
            return instance;
        }

        @Override
        public void inject(PinboardFragment instance) {
            injectPinboardFragment(instance);
        }

        private PinboardSubcomponentImpl(AppComponentImpl root, AccountSubcomponentImpl account, PinboardFragment instance) {
            this.root = root;
            this.account = account;
        }
    }

    /**
     * Conversation settings receive the account's raw session object and its memoized conversation
     * actions.
     */
    private static final class ConversationSettingsSubcomponentImpl implements ConversationSettingsFragmentSubcomponent {
        private final ConversationSettingsSubcomponentImpl self = this;
        private final AppComponentImpl root;
        private final AccountSubcomponentImpl account;

        private ConversationSettingsFragment injectConversationSettingsFragment(ConversationSettingsFragment instance) {
            // account.session is the exact object given to DaoComponentBuilder, not a value
            // obtained through sessionProvider.
            ConversationSettingsInjector.setDataStore(instance, account.session);
            ConversationSettingsInjector.setConversationManager(instance, account.conversationActionsProvider.get());
            return instance;
        }

        @Override
        public void inject(ConversationSettingsFragment instance) {
            injectConversationSettingsFragment(instance);
        }

        private ConversationSettingsSubcomponentImpl(AppComponentImpl root, AccountSubcomponentImpl account, ConversationSettingsFragment instance) {
            this.root = root;
            this.account = account;
        }
    }

    private static final class SettingsFragmentSubcomponentImpl implements SettingsFragmentSubcomponent {
        private final SettingsFragmentSubcomponentImpl self = this;
        private final AppComponentImpl root;
        private final AccountSubcomponentImpl account;

        private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
            // root.application is the field set by the root constructor, the same object that was
            // passed to InstanceFactory.of.
            FragmentFieldInjector.setApplication(instance, root.application);
            // The contact store and events helper are this account's instances, while the
            // repository setter two lines down receives app-wide prefs storage.
            FragmentFieldInjector.setStorage(instance, account.contactStoreProvider.get());
            FragmentFieldInjector.setEventsHelper(instance, account.eventsHelperProvider.get());
            FragmentFieldInjector.setRepository(instance, root.sharedPrefsStorageProvider.get());
            // The debug and logs screens come from ActivityClasses on each injection; a null class
            // hides its entry.
            FragmentFieldInjector.setActivityClass(instance, ActivityClasses.getLaunchActivity());
            FragmentFieldInjector.setMainActivityClass(instance, ActivityClasses.getHomeActivity());
            return instance;
        }

        @Override
        public void inject(SettingsFragment instance) {
            injectSettingsFragment(instance);
        }

        private SettingsFragmentSubcomponentImpl(AppComponentImpl root, AccountSubcomponentImpl account, SettingsFragment instance) {
            this.root = root;
            this.account = account;
        }
    }

    private static final class StatusFragmentSubcomponentImpl implements StatusFragmentSubcomponent {
        private final StatusFragmentSubcomponentImpl self = this;
        private final AppComponentImpl root;
        private final AccountSubcomponentImpl account;

        private StatusFragment injectStatusFragment(StatusFragment instance) {
            // A new presenter per injection, built over this account's shared status repository.
            instance.setPresenter(statusPresenter());
            return instance;
        }

        private StatusPresenter statusPresenter() {
            // Reads the account's memoized repository; the presenter itself is new each time
            // statusPresenter() runs.
            return new StatusPresenter(account.contactStatusRepositoryProvider.get());
        }

        @Override
        public void inject(StatusFragment instance) {
            injectStatusFragment(instance);
        }

        private StatusFragmentSubcomponentImpl(AppComponentImpl root, AccountSubcomponentImpl account, StatusFragment instance) {
            this.root = root;
            this.account = account;
        }
    }

    private static final class VeltedorConversationSubcomponentImpl implements VeltedorConversationSubcomponent {
        private final VeltedorConversationSubcomponentImpl self = this;
        private final AppComponentImpl root;
        private final AccountSubcomponentImpl account;

        private VeltedorConversationActivity injectVeltedorConversationActivity(VeltedorConversationActivity activity) {
            // All five values are memoized per account, so two activities injected from one
            // account graph share them.
            ConversationFieldSetter.setAttachmentStore(activity, account.conversationSyncListenerProvider.get());
            ConversationFieldSetter.setDraftStore(activity, account.presenceCacheProvider.get());
            ConversationFieldSetter.setConversationStorage(activity, account.conversationStoreProvider.get());
            ConversationFieldSetter.setUserStorage(activity, account.contactStoreProvider.get());
            ConversationFieldSetter.setSyncStore(activity, account.organizationRepositoryProvider.get());
            return activity;
        }

        @Override
        public void inject(VeltedorConversationActivity activity) {
            injectVeltedorConversationActivity(activity);
        }

        private VeltedorConversationSubcomponentImpl(AppComponentImpl root, AccountSubcomponentImpl account, VeltedorConversationActivity activity) {
            this.root = root;
            this.account = account;
        }
    }

    /**
     * Root-only subcomponent for the messaging service; its class appears in both injector maps,
     * so either injector can handle the service.
     */
    private static final class VeltedorFirebaseServiceSubcomponentImpl implements VeltedorFirebaseServiceSubcomponent {
        private final VeltedorFirebaseServiceSubcomponentImpl self = this;
        private final AppComponentImpl root;

        private VeltedorFirebaseMessagingService injectVeltedorFirebaseMessagingService(VeltedorFirebaseMessagingService service) {
            ServiceMembersInjector.injectPrefs(service, root.sharedPrefsStorageProvider.get());
            return service;
        }

        @Override
        public void inject(VeltedorFirebaseMessagingService service) {
            injectVeltedorFirebaseMessagingService(service);
        }

        private VeltedorFirebaseServiceSubcomponentImpl(AppComponentImpl root, VeltedorFirebaseMessagingService service) {
            this.root = root;
        }
    }

    /**
     * Root-only subcomponent; the loading dialog's busy listener is the app-wide status
     * controller.
     */
    private static final class LoadingDialogSubcomponentImpl implements LoadingDialogSubcomponent {
        private final LoadingDialogSubcomponentImpl self = this;
        private final AppComponentImpl root;

        private LoadingDialogFragment injectLoadingDialogFragment(LoadingDialogFragment instance) {
            LoadingDialogListenerBinder.setBusyListener(instance, root.appStatusControllerProvider.get());
            return instance;
        }

        @Override
        public void inject(LoadingDialogFragment instance) {
            injectLoadingDialogFragment(instance);
        }

        private LoadingDialogSubcomponentImpl(AppComponentImpl root, LoadingDialogFragment instance) {
            this.root = root;
        }
    }

    /**
     * Root-only subcomponent; the alert dialog gets the same controller as the loading dialog.
     */
    private static final class VeltedorAlertSubcomponentImpl implements VeltedorAlertSubcomponent {
        private final VeltedorAlertSubcomponentImpl self = this;
        private final AppComponentImpl root;

        private VeltedorAlertDialog injectVeltedorAlertDialog(VeltedorAlertDialog instance) {
            BusyListenerBinder.setBusyListener(instance, root.appStatusControllerProvider.get());
            return instance;
        }

        @Override
        public void inject(VeltedorAlertDialog instance) {
            injectVeltedorAlertDialog(instance);
        }

        private VeltedorAlertSubcomponentImpl(AppComponentImpl root, VeltedorAlertDialog instance) {
            this.root = root;
        }
    }

    /**
     * Root-only subcomponent for the nested emoji page fragment.
     */
    private static final class EmojiPageSubcomponentImpl implements EmojiPageSubcomponent {
        private final EmojiPageSubcomponentImpl self = this;
        private final AppComponentImpl root;

        private EmojiPickerDialog.EmojiPageFragment injectEmojiPageFragment(EmojiPickerDialog.EmojiPageFragment instance) {
            // The adapter is bound with the memoized Moshi instance.
            EmojiBindings.bindAdapter(instance, root.moshiProvider.get());
            return instance;
        }

        @Override
        public void inject(EmojiPickerDialog.EmojiPageFragment instance) {
            injectEmojiPageFragment(instance);
        }

        private EmojiPageSubcomponentImpl(AppComponentImpl root, EmojiPickerDialog.EmojiPageFragment instance) {
            this.root = root;
        }
    }

    private static final class EmojiReactionSubcomponentImpl implements EmojiReactionSubcomponent {
        private final EmojiReactionSubcomponentImpl self = this;
        private final AppComponentImpl root;

        // The dialog has no injected members.
        @Override
        public void inject(EmojiPickerDialog instance) {}

        private EmojiReactionSubcomponentImpl(AppComponentImpl root, EmojiPickerDialog instance) {
            this.root = root;
        }
    }

    /**
     * Root-only subcomponent; the dialog's listener is the shared clipboard selector.
     */
    private static final class MessageActionsSubcomponentImpl implements MessageActionsSubcomponent {
        private final MessageActionsSubcomponentImpl self = this;
        private final AppComponentImpl root;

        private MessageActionsDialog injectMessageActionsDialog(MessageActionsDialog instance) {
            MessageActionsListenerBinder.setListener(instance, root.clipboardSelectorProvider.get());
            return instance;
        }

        @Override
        public void inject(MessageActionsDialog instance) {
            injectMessageActionsDialog(instance);
        }

        private MessageActionsSubcomponentImpl(AppComponentImpl root, MessageActionsDialog instance) {
            this.root = root;
        }
    }

    /**
     * Root-only subcomponent; the memoized crash reporter goes in through setPresenter.
     */
    private static final class AddMembersSubcomponentImpl implements AddMembersSubcomponent {
        private final AddMembersSubcomponentImpl self = this;
        private final AppComponentImpl root;

        private AddMembersFragment injectAddMembersFragment(AddMembersFragment instance) {
            AddMembersInjector.setPresenter(instance, root.crashlyticsReporterProvider.get());
            return instance;
        }

        @Override
        public void inject(AddMembersFragment instance) {
            injectAddMembersFragment(instance);
        }

        private AddMembersSubcomponentImpl(AppComponentImpl root, AddMembersFragment instance) {
            this.root = root;
        }
    }

    /**
     * Root-only subcomponent; prefs storage goes in through SignInInjector.
     */
    private static final class SignIn2SubcomponentImpl implements SignIn2Subcomponent {
        private final SignIn2SubcomponentImpl self = this;
        private final AppComponentImpl root;

        private SignInFragment2 injectSignInFragment2(SignInFragment2 instance) {
            SignInInjector.setPresenter(instance, root.sharedPrefsStorageProvider.get());
            return instance;
        }

        @Override
        public void inject(SignInFragment2 instance) {
            injectSignInFragment2(instance);
        }

        private SignIn2SubcomponentImpl(AppComponentImpl root, SignInFragment2 instance) {
            this.root = root;
        }
    }

    /**
     * Root-only subcomponent; prefs storage goes in through SignInFragmentSetters.
     */
    private static final class SignInFragmentSubcomponentImpl implements SignInFragmentSubcomponent {
        private final SignInFragmentSubcomponentImpl self = this;
        private final AppComponentImpl root;

        private SignInFragment injectSignInFragment(SignInFragment instance) {
            SignInFragmentSetters.setPresenter(instance, root.sharedPrefsStorageProvider.get());
            return instance;
        }

        @Override
        public void inject(SignInFragment instance) {
            injectSignInFragment(instance);
        }

        private SignInFragmentSubcomponentImpl(AppComponentImpl root, SignInFragment instance) {
            this.root = root;
        }
    }

    /**
     * Root-only subcomponent that reads no provider from root.
     */
    private static final class ButtonsSubcomponentImpl implements ButtonsSubcomponent {
        private final ButtonsSubcomponentImpl self = this;
        private final AppComponentImpl root;

        private ButtonsFragment injectButtonsFragment(ButtonsFragment instance) {
            // The target activity comes from ActivityClasses on each ButtonsFragment injection.
            ActivityTargetSetter.setTargetActivity(instance, ActivityClasses.getLaunchActivity());
            return instance;
        }

        @Override
        public void inject(ButtonsFragment instance) {
            injectButtonsFragment(instance);
        }

        private ButtonsSubcomponentImpl(AppComponentImpl root, ButtonsFragment instance) {
            this.root = root;
        }
    }

    /**
     * Root-only subcomponent; the provider's handler is the app-wide clipboard selector.
     */
    private static final class ClipProviderSubcomponentImpl implements ClipProviderSubcomponent {
        private final ClipProviderSubcomponentImpl self = this;
        private final AppComponentImpl root;

        private ClipProvider injectClipProvider(ClipProvider provider) {
            ClipProviderInjector.injectHandler(provider, root.clipboardSelectorProvider.get());
            return provider;
        }

        @Override
        public void inject(ClipProvider provider) {
            injectClipProvider(provider);
        }

        private ClipProviderSubcomponentImpl(AppComponentImpl root, ClipProvider provider) {
            this.root = root;
        }
    }

    /**
     * Root-only subcomponent; the activity's status source is the memoized app status controller.
     */
    private static final class ChooseUsernameSubcomponentImpl implements ChooseUsernameSubcomponent {
        private final ChooseUsernameSubcomponentImpl self = this;
        private final AppComponentImpl root;

        private ChooseUsernameActivity injectChooseUsernameActivity(ChooseUsernameActivity activity) {
            OnboardingActivityInjector.injectStatusSource(activity, root.appStatusControllerProvider.get());
            return activity;
        }

        @Override
        public void inject(ChooseUsernameActivity activity) {
            injectChooseUsernameActivity(activity);
        }

        private ChooseUsernameSubcomponentImpl(AppComponentImpl root, ChooseUsernameActivity activity) {
            this.root = root;
        }
    }

    /**
     * The profile step of account creation receives prefs storage through ComposerAccess.
     */
    private static final class CreateProfileSubcomponentImpl implements CreateProfileSubcomponent {
        private final CreateProfileSubcomponentImpl self = this;
        private final AppComponentImpl root;

        private CreateAccountProfileActivity injectCreateAccountProfileActivity(CreateAccountProfileActivity activity) {
            ComposerAccess.setConversationInfo(activity, root.sharedPrefsStorageProvider.get());
            return activity;
        }

        @Override
        public void inject(CreateAccountProfileActivity activity) {
            injectCreateAccountProfileActivity(activity);
        }

        private CreateProfileSubcomponentImpl(AppComponentImpl root, CreateAccountProfileActivity activity) {
            this.root = root;
        }
    }

    /**
     * The code step uses the same setter and value as the profile step.
     */
    private static final class CreateCodeSubcomponentImpl implements CreateCodeSubcomponent {
        private final CreateCodeSubcomponentImpl self = this;
        private final AppComponentImpl root;

        private CreateAccountCodeActivity injectCreateAccountCodeActivity(CreateAccountCodeActivity activity) {
            ComposerAccess.setConversationInfo(activity, root.sharedPrefsStorageProvider.get());
            return activity;
        }

        @Override
        public void inject(CreateAccountCodeActivity activity) {
            injectCreateAccountCodeActivity(activity);
        }

        private CreateCodeSubcomponentImpl(AppComponentImpl root, CreateAccountCodeActivity activity) {
            this.root = root;
        }
    }

    /**
     * The confirmed step uses the same setter and value as the other account-creation steps.
     */
    private static final class CreateConfirmedSubcomponentImpl implements CreateConfirmedSubcomponent {
        private final CreateConfirmedSubcomponentImpl self = this;
        private final AppComponentImpl root;

        private CreateAccountConfirmedActivity injectCreateAccountConfirmedActivity(CreateAccountConfirmedActivity activity) {
            ComposerAccess.setConversationInfo(activity, root.sharedPrefsStorageProvider.get());
            return activity;
        }

        @Override
        public void inject(CreateAccountConfirmedActivity activity) {
            injectCreateAccountConfirmedActivity(activity);
        }

        private CreateConfirmedSubcomponentImpl(AppComponentImpl root, CreateAccountConfirmedActivity activity) {
            this.root = root;
        }
    }

    /**
     * The email step uses the same setter and value as the other account-creation steps.
     */
    private static final class CreateEmailSubcomponentImpl implements CreateEmailSubcomponent {
        private final CreateEmailSubcomponentImpl self = this;
        private final AppComponentImpl root;

        private CreateAccountEmailActivity injectCreateAccountEmailActivity(CreateAccountEmailActivity activity) {
            ComposerAccess.setConversationInfo(activity, root.sharedPrefsStorageProvider.get());
            return activity;
        }

        @Override
        public void inject(CreateAccountEmailActivity activity) {
            injectCreateAccountEmailActivity(activity);
        }

        private CreateEmailSubcomponentImpl(AppComponentImpl root, CreateAccountEmailActivity activity) {
            this.root = root;
        }
    }

    /**
     * The composer activity shares its setter class with the account-creation steps.
     */
    private static final class ComposerSubcomponentImpl implements ComposerSubcomponent {
        private final ComposerSubcomponentImpl self = this;
        private final AppComponentImpl root;

        private ComposerActivity injectComposerActivity(ComposerActivity activity) {
            ComposerAccess.setConversationInfo(activity, root.sharedPrefsStorageProvider.get());
            return activity;
        }

        @Override
        public void inject(ComposerActivity activity) {
            injectComposerActivity(activity);
        }

        private ComposerSubcomponentImpl(AppComponentImpl root, ComposerActivity activity) {
            this.root = root;
        }
    }

    /**
     * Root-only subcomponent; prefs storage is the share activity's single injected value.
     */
    private static final class VeltedorShareSubcomponentImpl implements VeltedorShareSubcomponent {
        private final VeltedorShareSubcomponentImpl self = this;
        private final AppComponentImpl root;

        private VeltedorShareActivity injectVeltedorShareActivity(VeltedorShareActivity activity) {
            VeltedorShareActivityInjector.inject(activity, root.sharedPrefsStorageProvider.get());
            return activity;
        }

        @Override
        public void inject(VeltedorShareActivity activity) {
            injectVeltedorShareActivity(activity);
        }

        private VeltedorShareSubcomponentImpl(AppComponentImpl root, VeltedorShareActivity activity) {
            this.root = root;
        }
    }

    /**
     * Root-only subcomponent; prefs storage is the sign-in activity's single injected value.
     */
    private static final class SignInSubcomponentImpl implements SignInSubcomponent {
        private final SignInSubcomponentImpl self = this;
        private final AppComponentImpl root;

        private SignInActivity injectSignInActivity(SignInActivity activity) {
            SignInActivityInjector.inject(activity, root.sharedPrefsStorageProvider.get());
            return activity;
        }

        @Override
        public void inject(SignInActivity activity) {
            injectSignInActivity(activity);
        }

        private SignInSubcomponentImpl(AppComponentImpl root, SignInActivity activity) {
            this.root = root;
        }
    }

    /**
     * Root-only subcomponent; prefs storage is the main activity's single injected value.
     */
    private static final class VeltedorActivitySubcomponentImpl implements VeltedorActivitySubcomponent {
        private final VeltedorActivitySubcomponentImpl self = this;
        private final AppComponentImpl root;

        private VeltedorActivity injectVeltedorActivity(VeltedorActivity activity) {
            VeltedorActivityInjector.inject(activity, root.sharedPrefsStorageProvider.get());
            return activity;
        }

        @Override
        public void inject(VeltedorActivity activity) {
            injectVeltedorActivity(activity);
        }

        private VeltedorActivitySubcomponentImpl(AppComponentImpl root, VeltedorActivity activity) {
            this.root = root;
        }
    }

    /**
     * Root-only subcomponent; prefs storage is the proxy activity's single injected value.
     */
    private static final class ConversationProxySubcomponentImpl implements ConversationProxySubcomponent {
        private final ConversationProxySubcomponentImpl self = this;
        private final AppComponentImpl root;

        private ConversationProxyActivity injectConversationProxyActivity(ConversationProxyActivity activity) {
            ConversationProxyActivityInjector.inject(activity, root.sharedPrefsStorageProvider.get());
            return activity;
        }

        @Override
        public void inject(ConversationProxyActivity activity) {
            injectConversationProxyActivity(activity);
        }

        private ConversationProxySubcomponentImpl(AppComponentImpl root, ConversationProxyActivity activity) {
            this.root = root;
        }
    }

    /**
     * Factory handed out by an account's fileActionsInjectorFactoryProvider; it keeps the root and
     * account pair and gives both to every subcomponent it creates.
     */
    private static final class FileActionsInjectorFactory implements FileActionsSubcomponent.Factory {
        private final AppComponentImpl root;
        private final AccountSubcomponentImpl account;

        @Override
        public FileActionsSubcomponent create(FileActionsDialog instance) {
            // A null dialog throws NullPointerException here, before any subcomponent is built;
            // every factory below checks its argument the same way.
            Preconditions.checkNotNull(instance);
            return new FileActionsSubcomponentImpl(root, account, instance);
        }

        private FileActionsInjectorFactory(AppComponentImpl root, AccountSubcomponentImpl account) {
            this.root = root;
            this.account = account;
        }
    }

    /**
     * Account-bound factory for task action dialogs; each create(...) builds a new subcomponent.
     */
    private static final class TaskActionsInjectorFactory implements TaskActionsSubcomponent.Factory {
        private final AppComponentImpl root;
        private final AccountSubcomponentImpl account;

        @Override
        public TaskActionsSubcomponent create(TaskActionsDialog instance) {
            Preconditions.checkNotNull(instance);
            return new TaskActionsSubcomponentImpl(root, account, instance);
        }

        private TaskActionsInjectorFactory(AppComponentImpl root, AccountSubcomponentImpl account) {
            this.root = root;
            this.account = account;
        }
    }

    /**
     * Account-bound factory for member list fragments.
     */
    private static final class MemberListInjectorFactory implements MemberListSubcomponent.Factory {
        private final AppComponentImpl root;
        private final AccountSubcomponentImpl account;

        @Override
        public MemberListSubcomponent create(MemberListFragment instance) {
            Preconditions.checkNotNull(instance);
            return new MemberListSubcomponentImpl(root, account, instance);
        }

        private MemberListInjectorFactory(AppComponentImpl root, AccountSubcomponentImpl account) {
            this.root = root;
            this.account = account;
        }
    }

    /**
     * Account-bound factory for username fragments.
     */
    private static final class ChooseUsernameFragmentInjectorFactory implements ChooseUsernameFragmentSubcomponent.Factory {
        private final AppComponentImpl root;
        private final AccountSubcomponentImpl account;

        @Override
        public ChooseUsernameFragmentSubcomponent create(ChooseUsernameFragment instance) {
            Preconditions.checkNotNull(instance);
            return new ChooseUsernameFragmentSubcomponentImpl(root, account, instance);
        }

        private ChooseUsernameFragmentInjectorFactory(AppComponentImpl root, AccountSubcomponentImpl account) {
            this.root = root;
            this.account = account;
        }
    }

    /**
     * Account-bound factory for pinboard fragments.
     */
    private static final class PinboardInjectorFactory implements PinboardFragmentSubcomponent.Factory {
        private final AppComponentImpl root;
        private final AccountSubcomponentImpl account;

        @Override
        public PinboardFragmentSubcomponent create(PinboardFragment instance) {
            Preconditions.checkNotNull(instance);
            return new PinboardSubcomponentImpl(root, account, instance);
        }

        private PinboardInjectorFactory(AppComponentImpl root, AccountSubcomponentImpl account) {
            this.root = root;
            this.account = account;
        }
    }

    /**
     * Account-bound factory for conversation settings fragments.
     */
    private static final class ConversationSettingsInjectorFactory implements ConversationSettingsFragmentSubcomponent.Factory {
        private final AppComponentImpl root;
        private final AccountSubcomponentImpl account;

        @Override
        public ConversationSettingsFragmentSubcomponent create(ConversationSettingsFragment instance) {
            Preconditions.checkNotNull(instance);
            return new ConversationSettingsSubcomponentImpl(root, account, instance);
        }

        private ConversationSettingsInjectorFactory(AppComponentImpl root, AccountSubcomponentImpl account) {
            this.root = root;
            this.account = account;
        }
    }

    /**
     * Account-bound factory for settings fragments.
     */
    private static final class SettingsFragmentInjectorFactory implements SettingsFragmentSubcomponent.Factory {
        private final AppComponentImpl root;
        private final AccountSubcomponentImpl account;

        @Override
        public SettingsFragmentSubcomponent create(SettingsFragment instance) {
            Preconditions.checkNotNull(instance);
            return new SettingsFragmentSubcomponentImpl(root, account, instance);
        }

        private SettingsFragmentInjectorFactory(AppComponentImpl root, AccountSubcomponentImpl account) {
            this.root = root;
            this.account = account;
        }
    }

    /**
     * Account-bound factory for status fragments.
     */
    private static final class StatusFragmentInjectorFactory implements StatusFragmentSubcomponent.Factory {
        private final AppComponentImpl root;
        private final AccountSubcomponentImpl account;

        @Override
        public StatusFragmentSubcomponent create(StatusFragment instance) {
            Preconditions.checkNotNull(instance);
            return new StatusFragmentSubcomponentImpl(root, account, instance);
        }

        private StatusFragmentInjectorFactory(AppComponentImpl root, AccountSubcomponentImpl account) {
            this.root = root;
            this.account = account;
        }
    }

    /**
     * Account-bound factory for the conversation activity.
     */
    private static final class VeltedorConversationInjectorFactory implements VeltedorConversationSubcomponent.Factory {
        private final AppComponentImpl root;
        private final AccountSubcomponentImpl account;

        @Override
        public VeltedorConversationSubcomponent create(VeltedorConversationActivity activity) {
            Preconditions.checkNotNull(activity);
            return new VeltedorConversationSubcomponentImpl(root, account, activity);
        }

        private VeltedorConversationInjectorFactory(AppComponentImpl root, AccountSubcomponentImpl account) {
            this.root = root;
            this.account = account;
        }
    }

    /**
     * Builder for one account graph; accountSession(...) must be called before build().
     */
    private static final class DaoComponentBuilder implements AppComponent.Builder {
        private AccountSession session;
        private final AppComponentImpl root;

        @Override
        public AppComponent build() {
            // Throws IllegalStateException when accountSession(...) was never called, since
            // session is still null.
            Preconditions.checkBuilderRequirement(session, AccountSession.class);
            // The session stays in the builder after build, so calling build() again creates a
            // second account graph for the same session.
            return new AccountSubcomponentImpl(root, session);
        }

        @Override
        public DaoComponentBuilder accountSession(AccountSession session) {
            // A null session throws NullPointerException at once, and returning this allows
            // chaining into build().
            this.session = Preconditions.checkNotNull(session);
            return this;
        }

        private DaoComponentBuilder(AppComponentImpl root) {
            this.root = root;
        }
    }

    /**
     * Root factory for the messaging service; it holds only root.
     */
    private static final class VeltedorFirebaseServiceInjectorFactory implements VeltedorFirebaseServiceSubcomponent.Factory {
        private final AppComponentImpl root;

        @Override
        public VeltedorFirebaseServiceSubcomponent create(VeltedorFirebaseMessagingService service) {
            Preconditions.checkNotNull(service);
            return new VeltedorFirebaseServiceSubcomponentImpl(root, service);
        }

        private VeltedorFirebaseServiceInjectorFactory(AppComponentImpl root) {
            this.root = root;
        }
    }

    /**
     * Root factory for loading dialogs.
     */
    private static final class LoadingDialogInjectorFactory implements LoadingDialogSubcomponent.Factory {
        private final AppComponentImpl root;

        @Override
        public LoadingDialogSubcomponent create(LoadingDialogFragment instance) {
            Preconditions.checkNotNull(instance);
            return new LoadingDialogSubcomponentImpl(root, instance);
        }

        private LoadingDialogInjectorFactory(AppComponentImpl root) {
            this.root = root;
        }
    }

    /**
     * Root factory for alert dialogs.
     */
    private static final class VeltedorAlertInjectorFactory implements VeltedorAlertSubcomponent.Factory {
        private final AppComponentImpl root;

        @Override
        public VeltedorAlertSubcomponent create(VeltedorAlertDialog instance) {
            Preconditions.checkNotNull(instance);
            return new VeltedorAlertSubcomponentImpl(root, instance);
        }

        private VeltedorAlertInjectorFactory(AppComponentImpl root) {
            this.root = root;
        }
    }

    /**
     * Root factory for emoji page fragments.
     */
    private static final class EmojiPageInjectorFactory implements EmojiPageSubcomponent.Factory {
        private final AppComponentImpl root;

        @Override
        public EmojiPageSubcomponent create(EmojiPickerDialog.EmojiPageFragment instance) {
            Preconditions.checkNotNull(instance);
            return new EmojiPageSubcomponentImpl(root, instance);
        }

        private EmojiPageInjectorFactory(AppComponentImpl root) {
            this.root = root;
        }
    }

    /**
     * Root factory for the emoji picker dialog.
     */
    private static final class EmojiReactionInjectorFactory implements EmojiReactionSubcomponent.Factory {
        private final AppComponentImpl root;

        @Override
        public EmojiReactionSubcomponent create(EmojiPickerDialog instance) {
            Preconditions.checkNotNull(instance);
            return new EmojiReactionSubcomponentImpl(root, instance);
        }

        private EmojiReactionInjectorFactory(AppComponentImpl root) {
            this.root = root;
        }
    }

    /**
     * Root factory for message action dialogs.
     */
    private static final class MessageActionsInjectorFactory implements MessageActionsSubcomponent.Factory {
        private final AppComponentImpl root;

        @Override
        public MessageActionsSubcomponent create(MessageActionsDialog instance) {
            Preconditions.checkNotNull(instance);
            return new MessageActionsSubcomponentImpl(root, instance);
        }

        private MessageActionsInjectorFactory(AppComponentImpl root) {
            this.root = root;
        }
    }

    /**
     * Root factory for add-members fragments.
     */
    private static final class AddMembersInjectorFactory implements AddMembersSubcomponent.Factory {
        private final AppComponentImpl root;

        @Override
        public AddMembersSubcomponent create(AddMembersFragment instance) {
            Preconditions.checkNotNull(instance);
            return new AddMembersSubcomponentImpl(root, instance);
        }

        private AddMembersInjectorFactory(AppComponentImpl root) {
            this.root = root;
        }
    }

    /**
     * Root factory for SignInFragment2.
     */
    private static final class SignIn2InjectorFactory implements SignIn2Subcomponent.Factory {
        private final AppComponentImpl root;

        @Override
        public SignIn2Subcomponent create(SignInFragment2 instance) {
            Preconditions.checkNotNull(instance);
            return new SignIn2SubcomponentImpl(root, instance);
        }

        private SignIn2InjectorFactory(AppComponentImpl root) {
            this.root = root;
        }
    }

    /**
     * Root factory for SignInFragment.
     */
    private static final class SignInFragmentInjectorFactory implements SignInFragmentSubcomponent.Factory {
        private final AppComponentImpl root;

        @Override
        public SignInFragmentSubcomponent create(SignInFragment instance) {
            Preconditions.checkNotNull(instance);
            return new SignInFragmentSubcomponentImpl(root, instance);
        }

        private SignInFragmentInjectorFactory(AppComponentImpl root) {
            this.root = root;
        }
    }

    /**
     * Root factory for buttons fragments.
     */
    private static final class ButtonsInjectorFactory implements ButtonsSubcomponent.Factory {
        private final AppComponentImpl root;

        @Override
        public ButtonsSubcomponent create(ButtonsFragment instance) {
            Preconditions.checkNotNull(instance);
            return new ButtonsSubcomponentImpl(root, instance);
        }

        private ButtonsInjectorFactory(AppComponentImpl root) {
            this.root = root;
        }
    }

    /**
     * Root factory for ClipProvider.
     */
    private static final class ClipProviderInjectorFactory implements ClipProviderSubcomponent.Factory {
        private final AppComponentImpl root;

        @Override
        public ClipProviderSubcomponent create(ClipProvider provider) {
            Preconditions.checkNotNull(provider);
            return new ClipProviderSubcomponentImpl(root, provider);
        }

        private ClipProviderInjectorFactory(AppComponentImpl root) {
            this.root = root;
        }
    }

    /**
     * Root factory for the username activity.
     */
    private static final class ChooseUsernameInjectorFactory implements ChooseUsernameSubcomponent.Factory {
        private final AppComponentImpl root;

        @Override
        public ChooseUsernameSubcomponent create(ChooseUsernameActivity activity) {
            Preconditions.checkNotNull(activity);
            return new ChooseUsernameSubcomponentImpl(root, activity);
        }

        private ChooseUsernameInjectorFactory(AppComponentImpl root) {
            this.root = root;
        }
    }

    /**
     * Root factory for the profile step.
     */
    private static final class CreateProfileInjectorFactory implements CreateProfileSubcomponent.Factory {
        private final AppComponentImpl root;

        @Override
        public CreateProfileSubcomponent create(CreateAccountProfileActivity activity) {
            Preconditions.checkNotNull(activity);
            return new CreateProfileSubcomponentImpl(root, activity);
        }

        private CreateProfileInjectorFactory(AppComponentImpl root) {
            this.root = root;
        }
    }

    /**
     * Root factory for the code step.
     */
    private static final class CreateCodeInjectorFactory implements CreateCodeSubcomponent.Factory {
        private final AppComponentImpl root;

        @Override
        public CreateCodeSubcomponent create(CreateAccountCodeActivity activity) {
            Preconditions.checkNotNull(activity);
            return new CreateCodeSubcomponentImpl(root, activity);
        }

        private CreateCodeInjectorFactory(AppComponentImpl root) {
            this.root = root;
        }
    }

    /**
     * Root factory for the confirmed step.
     */
    private static final class CreateConfirmedInjectorFactory implements CreateConfirmedSubcomponent.Factory {
        private final AppComponentImpl root;

        @Override
        public CreateConfirmedSubcomponent create(CreateAccountConfirmedActivity activity) {
            Preconditions.checkNotNull(activity);
            return new CreateConfirmedSubcomponentImpl(root, activity);
        }

        private CreateConfirmedInjectorFactory(AppComponentImpl root) {
            this.root = root;
        }
    }

    /**
     * Root factory for the email step.
     */
    private static final class CreateEmailInjectorFactory implements CreateEmailSubcomponent.Factory {
        private final AppComponentImpl root;

        @Override
        public CreateEmailSubcomponent create(CreateAccountEmailActivity activity) {
            Preconditions.checkNotNull(activity);
            return new CreateEmailSubcomponentImpl(root, activity);
        }

        private CreateEmailInjectorFactory(AppComponentImpl root) {
            this.root = root;
        }
    }

    /**
     * Root factory for the composer activity.
     */
    private static final class ComposerInjectorFactory implements ComposerSubcomponent.Factory {
        private final AppComponentImpl root;

        @Override
        public ComposerSubcomponent create(ComposerActivity activity) {
            Preconditions.checkNotNull(activity);
            return new ComposerSubcomponentImpl(root, activity);
        }

        private ComposerInjectorFactory(AppComponentImpl root) {
            this.root = root;
        }
    }

    /**
     * Root factory for the share activity.
     */
    private static final class VeltedorShareInjectorFactory implements VeltedorShareSubcomponent.Factory {
        private final AppComponentImpl root;

        @Override
        public VeltedorShareSubcomponent create(VeltedorShareActivity activity) {
            Preconditions.checkNotNull(activity);
            return new VeltedorShareSubcomponentImpl(root, activity);
        }

        private VeltedorShareInjectorFactory(AppComponentImpl root) {
            this.root = root;
        }
    }

    /**
     * Root factory for the sign-in activity.
     */
    private static final class SignInInjectorFactory implements SignInSubcomponent.Factory {
        private final AppComponentImpl root;

        @Override
        public SignInSubcomponent create(SignInActivity activity) {
            Preconditions.checkNotNull(activity);
            return new SignInSubcomponentImpl(root, activity);
        }

        private SignInInjectorFactory(AppComponentImpl root) {
            this.root = root;
        }
    }

    /**
     * Root factory for the main activity.
     */
    private static final class VeltedorActivityInjectorFactory implements VeltedorActivitySubcomponent.Factory {
        private final AppComponentImpl root;

        @Override
        public VeltedorActivitySubcomponent create(VeltedorActivity activity) {
            Preconditions.checkNotNull(activity);
            return new VeltedorActivitySubcomponentImpl(root, activity);
        }

        private VeltedorActivityInjectorFactory(AppComponentImpl root) {
            this.root = root;
        }
    }

    /**
     * Root factory for the proxy activity.
     */
    private static final class ConversationProxyInjectorFactory implements ConversationProxySubcomponent.Factory {
        private final AppComponentImpl root;

        @Override
        public ConversationProxySubcomponent create(ConversationProxyActivity activity) {
            Preconditions.checkNotNull(activity);
            return new ConversationProxySubcomponentImpl(root, activity);
        }

        private ConversationProxyInjectorFactory(AppComponentImpl root) {
            this.root = root;
        }
    }
}
