/*
 * Moves a float toward a target by a fixed step on each advance call, clamps it to the target and
 * marks it done on arrival; setTarget restarts the movement and snapTo jumps straight to the
 * target.
 */
package com.melvatia.drumpadmachine.activities.adapters.easylisten;

public class SteppedValue {

  private float value;
  private float target;
  private int step;
  private boolean done;


  public SteppedValue(int step, float value) {
    this.step = step;
    this.value = value;
    done = false;
  }

  public float getValue() {
    return value;
  }

  public boolean isDone() {
    return done;
  }

  public void setDone(boolean done) {
    this.done = done;
  }


  public void snapTo(float target) {
    value = target;
    done = true;
  }

  public void setTarget(float target) {
    this.target = target;
    done = false;
  }

  // moves the value one step towards the target, stopping once it is reached
  public void advance() {
    if (done) {
      return;
    }

    // Example: value 0, target 10 and step 4 give 4, 8, then 10 with done set. If target equals
    // value, the else branch steps down and clamps back, finishing in one call.
    if (target > value) {
      value += step;
      if (value >= target) {
        value = target;
        done = true;
      }
    } else {
      value -= step;
      if (value <= target) {
        value = target;
        done = true;
      }
    }
  }
}
