/*
 * Parent callback for authentication views. It shows, hides or closes itself with a title and a
 * View. It exposes the method, operator and parameters in both plain and selected forms, and is
 * told of registration success or failure.
 */
package evnotra.contract.view;

import android.view.View;

import evnotra.contract.model.AuthenticationMethod;
import evnotra.contract.model.AuthenticationParameterList;

public abstract interface ParentCallback {

    void show();

    void setTitle(String title);

    void hide();

    AuthenticationParameterList getParameters();

    AuthenticationParameterList getSelectedParameters();

    AuthenticationMethod getMethod();

    void close();

    View getView();

    AuthenticationMethod getSelectedOperator();

    AuthenticationMethod getOperator();

    void onRegistrationSuccess();

    void onRegistrationFailure();
}
