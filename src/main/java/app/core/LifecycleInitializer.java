package app.core;

/**
 * One start-up step. The root graph hands out two sets of them: VeltedorProvider.onCreate runs the
 * startup set, VeltedorApplication.onCreate the lifecycle set.
 */
public interface LifecycleInitializer {
    void initialize();
}
