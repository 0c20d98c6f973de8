/*
 * Adapts a Swing Action to a plain ActionListener by passing each received event unchanged to that
 * Action.
 */
package sybase.isql;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

class AcceleratorFirer implements ActionListener {
    AcceleratorFirer(Action f) {
      _action = f;
    }

    public void actionPerformed(ActionEvent event) {
      this._action.actionPerformed(event);
    }

    private Action _action;
  }
