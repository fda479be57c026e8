package io.veltedor.android.view;

import io.veltedor.android.R;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import app.db.tables.OrganizationTable;

import java.util.HashMap;



public class OrganizationPreference
    extends Preference
{
    private OrganizationTable organization;

    public OrganizationPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OrganizationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrganizationPreference(Context context) {
        super(context);
    }

    public void setOrganization(OrganizationTable m) {
        this.organization = m;
    }

    /**
     * setOrganization() must be called before binding, because organization is dereferenced
     * without a check. The layout must hold a VeltedorTextView with this id. Its text gets
     * "organization_name" substituted.
     */
    @Override
    protected void onBindView(View view)
    {
        super.onBindView(view);

        VeltedorTextView label = (VeltedorTextView)view.findViewById(R.id.ORGANIZATION_NAME_VIEW);
        HashMap<String, String> variables = new HashMap<>();
        variables.put("organization_name", organization.organizationName);
        label.setXmlResourceWithVariables(R.string.ORGANIZATION_NAME_TEXT, variables);
    }
}
