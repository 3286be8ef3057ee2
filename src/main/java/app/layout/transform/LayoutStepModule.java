package app.layout.transform;

/**
 * The module that owns a {@link LayoutStepListener}.
 */
class LayoutStepModule {
}
