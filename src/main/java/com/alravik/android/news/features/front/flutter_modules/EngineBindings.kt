/*
 * Starts a Flutter engine running one module's Dart entry point and ties it to a host activity,
 * which must be a ComponentActivity. The constructor creates the engine, attaches the engine and
 * this observer to the activity lifecycle, schedules the module's view to attach and builds the
 * module's method channel. detach undoes these steps. While attached, the activity's resume, pause
 * and stop events are forwarded to Dart as resumed, inactive and paused.
 */
package com.alravik.android.news.features.front.flutter_modules

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.alravik.android.news.EuclidApp

import io.flutter.FlutterInjector
import io.flutter.embedding.android.ExclusiveAppComponent
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformPlugin

/**
 * Manages binding a FlutterEngine to the calling Activity and to the FlutterView that should utilize that Engine.
 * Only one FlutterModule is included per instance of EngineBindings.
 */
class EngineBindings(
    val component: ExclusiveAppComponent<Activity>,
    var module: FlutterModule
) : LifecycleObserver {
  val engine: FlutterEngine
  val channel: MethodChannel?
  private var platformPlugin: PlatformPlugin? = null

  interface FlutterModule {
    var view: FlutterView?
    val dartEntryPoint: String
    fun buildMethodChannel(engine: FlutterEngine, context: Context): MethodChannel
    fun update(context: Context)
  }

  init {
    // The application object must be EuclidApp, whose engines factory creates and runs the engine;
    // otherwise this cast throws.
    val app = component.appComponent.applicationContext as EuclidApp
    engine = app.engines.createAndRunEngine(
        component.appComponent,
        DartExecutor.DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), module.dartEntryPoint)
    )
    platformPlugin = PlatformPlugin(component.appComponent, engine.platformChannel)

    engine.activityControlSurface.attachToActivity(
        component, (component.appComponent as ComponentActivity).lifecycle
    )

    (component.appComponent as ComponentActivity).lifecycle.addObserver(this)

    // Posting to the main looper defers the view attachment until the current main-thread message
    // finishes, so a view set on the module right after construction, on the main thread, is still
    // attached.
    Handler(Looper.getMainLooper()).post {
      module.view?.attachToFlutterEngine(engine)
    }

    channel = module.buildMethodChannel(engine, app)
  }

  fun detach() {
    channel?.setMethodCallHandler(null)
    (component.appComponent as ComponentActivity).lifecycle.removeObserver(this)
    engine.activityControlSurface.detachFromActivity()

    platformPlugin?.destroy()
    platformPlugin = null

    // Dart hears that the app is detached before the view lets go of the engine; nulling
    // module.view makes a repeated detach skip the view step.
    engine.lifecycleChannel.appIsDetached()
    module.view?.detachFromFlutterEngine()
    module.view = null
  }

  // LifecycleObserver methods
  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  private fun resumeActivity() {
    engine.lifecycleChannel.appIsResumed()
    platformPlugin?.updateSystemUiOverlays()
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE) private fun pauseActivity() = engine.lifecycleChannel.appIsInactive()

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP) private fun stopActivity() = engine.lifecycleChannel.appIsPaused()
}
