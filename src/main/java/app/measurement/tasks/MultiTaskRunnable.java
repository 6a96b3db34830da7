/*
 * Defines a Runnable whose construction and execution both end in an
 * UnsupportedOperationException, so no working object of it can be made through the members shown.
 * Its three public fields, kind, target and payload, are declared but never read or written by any
 * shown code. The class holds no shared state and needs no order of calls, since every path into
 * it throws.
 */
package app.measurement.tasks;

import runnables.KeyedRunnable;

import prefs.StringPreference;

import futures.ChainingFuture;
import futures.CompleterFuture;
import futures.FutureWaits;

import errors.ExceptionHandling;

import animation.ItemAnimator;
import animation.ItemChange;

import sequential.SequentialExecutor;
import sequential.WorkerState;

import checks.Checks;

import config.MeasurementConfig;

import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.R3_2;
import com.google.android.gms.internal.measurement.W_2;
import com.google.android.gms.internal.measurement.w1;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

import app.tasks.FutureResults;
import app.tasks.ReceiverRegistration;

import callbacks.MeasurementCallback;

import measurement.ActivityMonitor;
import measurement.AppIdResolver;
import measurement.AppIdentity;
import measurement.ConditionalProperty;
import measurement.ConsentSettings;
import measurement.ConsentStatus;
import measurement.ConsentType;
import measurement.DelayedTask;
import measurement.DmaConsent;
import measurement.DurationPreference;
import measurement.EventParcel;
import measurement.Flags;
import measurement.LogChannel;
import measurement.LongPreference;
import measurement.MeasurementFrontend;
import measurement.MeasurementLog;
import measurement.MeasurementPrefs;
import measurement.MeasurementRuntime;
import measurement.MeasurementUtils;
import measurement.MetadataStore;
import measurement.PendingConsent;
import measurement.ServiceClient;
import measurement.ServiceConnectionHandler;
import measurement.SessionTracker;
import measurement.Settings;
import measurement.TcfPreferenceListener;
import measurement.TriggerUri;
import measurement.UploadScheduler;
import measurement.UserAttribute;

import tasks.CompletionListener;
import tasks.DeferredTask;
import tasks.PendingTask;
import tasks.TaskContinuation;
import tasks.TaskExecutionException;
import tasks.TaskExecutors;
import tasks.TaskListener;
import tasks.TaskSource;

import completion.Completer;

import contexts.EmptyContext;

import dispatch.DispatchSupport;
import dispatch.LimitedDispatcher;

import text.ToStringBuilder;

import holders.ValueHolder;

import apps.InstantApps;
import apps.PackageInspector;

import receivers.MeasurementReceiver;

import executors.DirectExecutor;

import failures.ProcessingException;

import functions.TaskFunction;

import connection.ConnectionStatus;

import functional.ValueConsumer;

/**
 * Being final, the class cannot be subclassed, so the throwing constructor below is the only
 * constructor the shown code offers.
 */
public final class MultiTaskRunnable implements Runnable {

    /**
     * kind is final yet never assigned; Java allows this because a constructor that always
     * finishes by throwing never reaches the point where the field must be definitely assigned.
     */
    public final int kind;
    /**
     * The same definite-assignment rule lets final target stay unassigned, since the constructor
     * never completes normally.
     */
    public final Object target;
    /**
     * payload is the one non-final field, so a holder of an instance could reassign it, but no
     * shown code can obtain such an instance.
     */
    public Object payload;


    /**
     * The P0_2Holder argument is ignored; any value passed, null included, leads to the same
     * exception.
     */
    public MultiTaskRunnable(P0_2Holder unused) {
        // The exception is unchecked, so the constructor declares no throws clause and callers get
        // no compile-time warning that construction fails.
        throw new UnsupportedOperationException();
    }

    /** No instance can exist, so this is never reached; it throws like the constructor. */
    @Override
    public void run() {
        // An unchecked exception lets run keep Runnable's exact signature without a throws clause.
        throw new UnsupportedOperationException();
    }
}
