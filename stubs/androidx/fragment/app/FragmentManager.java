// Stand-in for the androidx.fragment library class FragmentManager: not the library; a small replacement
// written from the project's callers. Keeps the added fragments per container view, runs committed
// transactions later on the main looper (or when the host starts), keeps a back stack of transactions.
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    static final int INITIALIZING = 0;
    static final int CREATED = 1;      // attached
    static final int VIEW_CREATED = 2; // view in its container, onActivityCreated done
    static final int STARTED = 3;
    static final int RESUMED = 4;

    public interface OnBackStackChangedListener {
        void onBackStackChanged();
    }

    private final FragmentActivity host;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Fragment> added = new ArrayList<>();
    private final List<FragmentTransaction> pending = new ArrayList<>();
    private final List<FragmentTransaction> backStack = new ArrayList<>();
    private final List<OnBackStackChangedListener> listeners = new ArrayList<>();
    private final Runnable execPending = this::executePendingTransactions;
    private int state = INITIALIZING;

    FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /**
     * Unlike the library, which also finds a fragment by the id it was inflated with from XML,
     * this stub matches only the container id, searching the added fragments newest first.
     */
    public Fragment findFragmentById(int id) {
        for (int i = added.size() - 1; i >= 0; i--) {
            if (added.get(i).containerId == id) {
                return added.get(i);
            }
        }
        return null;
    }

    public void addOnBackStackChangedListener(OnBackStackChangedListener listener) {
        listeners.add(listener);
    }

    /** Pops the back stack later, in order with the committed transactions. */
    public void popBackStack() {
        FragmentTransaction pop = new FragmentTransaction(this);
        pop.pop = true;
        enqueue(pop);
    }

    /** Undoes the last transaction added to the back stack; false if the stack is empty. */
    public boolean popBackStackImmediate() {
        executePendingTransactions();
        return popLast();
    }

    /**
     * The library's commit() throws once the host has saved its state; this stub has no such check
     * and queues the transaction anyway.
     */
    void enqueue(FragmentTransaction transaction) {
        pending.add(transaction);
        handler.removeCallbacks(execPending);
        handler.post(execPending);
    }

    void executePendingTransactions() {
        while (!pending.isEmpty()) {
            execute(pending.remove(0));
        }
    }

    void execute(FragmentTransaction transaction) {
        if (transaction.pop) {
            popLast();
            return;
        }
        transaction.run();
        if (transaction.addToBackStack) {
            backStack.add(transaction);
            backStackChanged();
        }
    }

    void dispatchState(int newState) {
        boolean up = newState > state;
        state = newState;
        if (up) {
            executePendingTransactions();
        }
        for (Fragment f : new ArrayList<>(added)) {
            moveToState(f, newState);
        }
    }

    List<Fragment> fragmentsIn(int containerId) {
        List<Fragment> list = new ArrayList<>();
        for (Fragment f : added) {
            if (f.containerId == containerId) {
                list.add(f);
            }
        }
        return list;
    }

    void addFragment(Fragment f, int containerId) {
        if (added.contains(f)) {
            return;
        }
        f.containerId = containerId;
        added.add(f);
        moveToState(f, state);
    }

    void removeFragment(Fragment f) {
        if (added.remove(f)) {
            moveToState(f, INITIALIZING);
        }
    }

    private boolean popLast() {
        if (backStack.isEmpty()) {
            return false;
        }
        backStack.remove(backStack.size() - 1).undo();
        backStackChanged();
        return true;
    }

    private void backStackChanged() {
        for (OnBackStackChangedListener l : new ArrayList<>(listeners)) {
            l.onBackStackChanged();
        }
    }

    private void moveToState(Fragment f, int target) {
        // On the way up, this stub never calls onCreate or onViewCreated, which the library does,
        // and it passes null where the library passes saved state.
        while (f.state < target) {
            switch (f.state) {
                case INITIALIZING:
                    f.host = host;
                    f.onAttach(host);
                    break;
                case CREATED:
                    createView(f);
                    f.onActivityCreated(null);
                    break;
                case VIEW_CREATED:
                    f.onStart();
                    break;
                case STARTED:
                    f.onResume();
                    break;
            }
            f.state++;
        }
        // On the way down, this stub only detaches the view and calls onDestroy; the library also
        // calls onPause, onStop, onDestroyView and onDetach.
        while (f.state > target) {
            if (f.state == VIEW_CREATED && f.view != null) {
                if (f.view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) f.view.getParent()).removeView(f.view);
                }
                f.view = null;
            } else if (f.state == CREATED) {
                f.onDestroy();
                f.host = null;
            }
            f.state--;
        }
    }

    private void createView(Fragment f) {
        ViewGroup container = host.findViewById(f.containerId);
        if (container == null) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.containerId));
        }
        f.view = f.onCreateView(host.getLayoutInflater(), container, null);
        if (f.view != null) {
            container.addView(f.view);
        }
    }
}
