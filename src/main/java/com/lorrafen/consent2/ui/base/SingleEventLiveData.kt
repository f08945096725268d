package com.lorrafen.consent2.ui.base

import androidx.annotation.MainThread
import androidx.collection.ArraySet
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A lifecycle-aware observable that resends the only latest event to observers.
 *
 * This avoids a common problem with events: on rotation of an Activity or Fragment, the LiveData
 * emits the same event.
 */
class SingleEventLiveData<Event> : MediatorLiveData<Event>() {

   private val observers = ArraySet<ObserverWrapper<Event>>()
   private var bufferedEventValue: Event? = null

   private class ObserverWrapper<T>(
      private val observer: Observer<in T>
   ) : Observer<T> {

      private val pending = AtomicBoolean(false)

      fun markPending() {
         pending.set(true)
      }

      fun wraps(other: Observer<*>): Boolean = observer === other

      override fun onChanged(value: T) {
         // compareAndSet gives at most one delivery per markPending, so a value re-dispatched on
         // rotation or re-subscription is dropped.
         if (pending.compareAndSet(true, false)) {
            observer.onChanged(value)
         }
      }
   }

   @MainThread
   override fun observe(owner: LifecycleOwner, observer: Observer<in Event>) {
      val wrapper = ObserverWrapper(observer)
      observers.add(wrapper)
      super.observe(owner, wrapper)
      // Deliver the buffered event to the registered observers
      if (bufferedEventValue != null) {
         observers.forEach { it.markPending() }
         bufferedEventValue = null
      }
   }

   @MainThread
   override fun removeObserver(observer: Observer<in Event>) {
      // A wrapper held in the set is removed here, as is every wrapper around the given observer.
      if (observer is ObserverWrapper<*> && observers.remove(observer as ObserverWrapper<Event>)) {
         super.removeObserver(observer)
         return
      }
      val iterator = observers.iterator()
      while (iterator.hasNext()) {
         val wrapper = iterator.next()
         if (wrapper.wraps(observer)) {
            iterator.remove()
            super.removeObserver(wrapper)
         }
      }
   }

   @MainThread
   override fun setValue(value: Event?) {
      // Each registered observer receives this value exactly once.
      observers.forEach { it.markPending() }
      // Put event into a buffer, if no observers are registered
      if (observers.isEmpty()) {
         bufferedEventValue = value
      }

      super.setValue(value)
   }
}
