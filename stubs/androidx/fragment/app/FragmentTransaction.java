// Stand-in for the androidx.fragment library class FragmentTransaction: not the library; a small replacement
// written from the project's callers. Records add/replace/remove; commit() hands it to the manager, which
// runs it later; a transaction put on the back stack can be undone by a pop.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private static final int ADD = 1;
    private static final int REPLACE = 2;
    private static final int REMOVE = 3;

    private static final class Op {
        final int cmd;
        int containerId;
        final Fragment fragment;
        final List<Fragment> replaced = new ArrayList<>();

        Op(int cmd, int containerId, Fragment fragment) {
            this.cmd = cmd;
            this.containerId = containerId;
            this.fragment = fragment;
        }
    }

    private final FragmentManager manager;
    private final List<Op> ops = new ArrayList<>();
    boolean addToBackStack;
    boolean pop; // a back-stack pop queued by FragmentManager.popBackStack()

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        ops.add(new Op(ADD, containerViewId, fragment));
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        ops.add(new Op(REPLACE, containerViewId, fragment));
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        ops.add(new Op(REMOVE, 0, fragment));
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        addToBackStack = true;
        return this;
    }

    /** Schedules the transaction; it runs on a later turn of the main looper, or when the host starts. */
    public void commit() {
        manager.enqueue(this);
    }

    void commitNow() {
        manager.execute(this);
    }

    void run() {
        for (Op op : ops) {
            if (op.cmd == REMOVE) {
                op.containerId = op.fragment.containerId;
                manager.removeFragment(op.fragment);
                continue;
            }
            if (op.cmd == REPLACE) {
                for (Fragment f : manager.fragmentsIn(op.containerId)) {
                    if (f != op.fragment) {
                        manager.removeFragment(f);
                        op.replaced.add(f);
                    }
                }
            }
            manager.addFragment(op.fragment, op.containerId);
        }
    }

    void undo() {
        for (int i = ops.size() - 1; i >= 0; i--) {
            Op op = ops.get(i);
            if (op.cmd == REMOVE) {
                manager.addFragment(op.fragment, op.containerId);
                continue;
            }
            manager.removeFragment(op.fragment);
            for (Fragment f : op.replaced) {
                manager.addFragment(f, op.containerId);
            }
        }
    }
}
