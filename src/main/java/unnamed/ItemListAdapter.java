package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * ItemListAdapter is an adapter that provides a default implementation
 * of a List object whose changes notify the observers of the underlying
 * data. It also defines a factory method instantiating the view object.
 */
public abstract class ItemListAdapter extends BaseAdapter implements List {

	/**
	 * List of AuthInfoBase objects
	 */
	private List mItems;
	
	/**
	 * Reference to the Observable interface
	 */
	private ChangeNotifier mObservable;
	
	/**
	 * LayoutId 
	 */
	private int mLayoutId;
	
	/**
	 * Inflater
	 */
	private LayoutInflater mInflater;
	
	/**
	 * Context
	 */
	private Context mContext;
	
	/**
	 * Constructor
	 */
	public ItemListAdapter(Context context, List items, int layoutId) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mLayoutId = layoutId;
		// The caller's list is kept as is. Changes made to it directly skip notifyDataSetChanged.
		this.mItems = items;
	}
	
	/**
	 * Items must be AuthInfoBase. The Object overloads cast and throw ClassCastException for any
	 * other type.
	 */
	public void add(int index, AuthInfoBase object) {
		mItems.add(index, object);
		notifyDataSetChanged();
	}

	@Override
	public void add(int index, Object object) {
		add(index, (AuthInfoBase) object);
	}

	public boolean add(AuthInfoBase object) {
		// Observers are notified after every mutation, even when nothing changed, e.g. adding to a
		// set-like list or removing an absent object.
		boolean result = mItems.add(object);
		notifyDataSetChanged();
		return result;
	}

	@Override
	public boolean add(Object object) {
		return add((AuthInfoBase) object);
	}

	/**
	 * (non-Javadoc)
	 * @see java.util.List#addAll(int, java.util.Collection)
	 */
	@Override
	public boolean addAll(int index, Collection collection) {
		boolean result = mItems.addAll(index, collection);
		notifyDataSetChanged();
		return result;
	}

	/**
	 * (non-Javadoc)
	 * @see java.util.List#addAll(java.util.Collection)
	 */
	@Override
	public boolean addAll(Collection collection) {
		boolean result = mItems.addAll(collection);
		notifyDataSetChanged();
		return result;
	}

	/**
	 * (non-Javadoc)
	 * @see java.util.List#clear()
	 */
	@Override
	public void clear() {
		mItems.clear();
		notifyDataSetChanged();
	}

	/**
	 * (non-Javadoc)
	 * @see java.util.List#contains(java.lang.Object)
	 */
	@Override
	public boolean contains(Object object) {
		return mItems.contains(object);
	}

	/**
	 * (non-Javadoc)
	 * @see java.util.List#containsAll(java.util.Collection)
	 */
	@Override
	public boolean containsAll(Collection collection) {
		return mItems.containsAll(collection);
	}

	/**
	 * (non-Javadoc)
	 * @see java.util.List#get(int)
	 */
	@Override
	public AuthInfoBase get(int index) {
		// Throws ClassCastException if the backing list holds something other than AuthInfoBase.
		return (AuthInfoBase) mItems.get(index);
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * ViewFactory method for creating new views
	 */
	protected View getConvertView(ViewGroup parent) {
		return mInflater.inflate(mLayoutId, parent, false);
	}

	/**
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// A null list counts as empty here and in getItem and getItemId. The List methods such as
		// size, get and add dereference mItems directly and need it non-null.
		return (mItems == null ? 0 : mItems.size());
	}

	/**
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public AuthInfoBase getItem(int position) {
		return (mItems == null ? null : (AuthInfoBase) mItems.get(position));
	}

	/**
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The item id equals the position, or -1 when there is no list.
		return (mItems == null ? -1 : position);
	}

	public List getItems() {
		return mItems;
	}

	public ChangeNotifier getObservable() {
		return mObservable;
	}

	/**
	 * (non-Javadoc)
	 * @see java.util.List#indexOf(java.lang.Object)
	 */
	@Override
	public int indexOf(Object object) {
		return mItems.indexOf(object);
	}

	/**
	 * (non-Javadoc)
	 * @see java.util.List#iterator()
	 */
	@Override
	public Iterator iterator() {
		// Iterators, list iterators and sublists come straight from the backing list. Changes made
		// through them do not notify observers.
		return mItems.iterator();
	}

	/**
	 * (non-Javadoc)
	 * @see java.util.List#lastIndexOf(java.lang.Object)
	 */
	@Override
	public int lastIndexOf(Object object) {
		return mItems.lastIndexOf(object);
	}

	/**
	 * (non-Javadoc)
	 * @see java.util.List#listIterator()
	 */
	@Override
	public ListIterator listIterator() {
		return mItems.listIterator();
	}

	/**
	 * (non-Javadoc)
	 * @see java.util.List#listIterator(int)
	 */
	@Override
	public ListIterator listIterator(int index) {
		return mItems.listIterator(index);
	}

	/**
	 * (non-Javadoc)
	 * @see java.util.List#remove(int)
	 */
	@Override
	public AuthInfoBase remove(int index) {
		AuthInfoBase result = (AuthInfoBase)mItems.remove(index);
		notifyDataSetChanged();
		return result;
	}

	/**
	 * (non-Javadoc)
	 * @see java.util.List#remove(java.lang.Object)
	 */
	@Override
	public boolean remove(Object object) {
		boolean result = mItems.remove(object);
		notifyDataSetChanged();
		return result;
	}

	/**
	 * (non-Javadoc)
	 * @see java.util.List#removeAll(java.util.Collection)
	 */
	@Override
	public boolean removeAll(Collection collection) {
		boolean result = mItems.removeAll(collection);
		notifyDataSetChanged();
		return result;
	}

	/**
	 * (non-Javadoc)
	 * @see java.util.List#retainAll(java.util.Collection)
	 */
	@Override
	public boolean retainAll(Collection collection) {
		boolean result = mItems.retainAll(collection);
		notifyDataSetChanged();
		return result;
	}

	public AuthInfoBase set(int index, AuthInfoBase object) {
		AuthInfoBase result = (AuthInfoBase)mItems.set(index, object);
		notifyDataSetChanged();
		return result;
	}

	@Override
	public Object set(int index, Object object) {
		// Casts to AuthInfoBase, so any other type throws ClassCastException.
		return set(index, (AuthInfoBase) object);
	}

	public void setItems(List items) {
		// Replacing the list does not notify observers. Callers must call notifyDataSetChanged
		// themselves.
		this.mItems = items;
	}

	public void setObservable(ChangeNotifier observable) {
		// This class only stores and returns the observable.
		this.mObservable = observable;
	}

	/**
	 * (non-Javadoc)
	 * @see java.util.List#size()
	 */
	@Override
	public int size() {
		return mItems.size();
	}

	/**
	 * (non-Javadoc)
	 * @see java.util.List#subList(int, int)
	 */
	@Override
	public List subList(int start, int end) {
		return mItems.subList(start, end);
	}

	/**
	 * (non-Javadoc)
	 * @see java.util.List#toArray()
	 */
	@Override
	public Object[] toArray() {
		return mItems.toArray();
	}

	/**
	 * (non-Javadoc)
	 * @see java.util.List#toArray(T[])
	 */
	@Override
	public Object[] toArray(Object[] buffer) {
		return mItems.toArray(buffer);
	}

}
