package com.obviro.core.job;

/**
 * A handle on one job of the job service: its id and, for a child made through
 * {@link Jobs#createChild(String)}, the job it was made for.
 */
public final class Job {

    private final String id;
    private final Job parent;

    public Job(final String id, final Job parent) {
        this.id = id;
        this.parent = parent;
    }

    /**
     * @return the job of that id, or null for a null id
     */
    public static Job get(final String id) {
        // A job made from an id has no parent, so its toString never names one.
        return id == null ? null : new Job(id, null);
    }

    public String id() {
        return id;
    }

    @Override
    public String toString() {
        // The parent's own toString is used, so a chain of children prints every ancestor in turn.
        return parent == null ? "Job " + id : "Job " + id + " (child of " + parent + ")";
    }
}
