/*
 * Shows a fixed grid of six station categories. onCreate builds the list in code, and
 * onViewCreated binds it to a CategoriesAdapter. A tap replaces the content container with a
 * CadenasServerFragment for the chosen category and adds the change to the back stack, so Back
 * returns to this grid. The host activity must implement OnMainActivityListener, which receives
 * the screen title.
 */
package com.galdario.radio.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galdario.radio.R;
import com.galdario.radio.adapters.CategoriesAdapter;
import com.galdario.radio.entities.Category;
import com.galdario.radio.interfaces.OnMainActivityListener;

import java.util.ArrayList;

public class CategoriesFragment extends Fragment {

    public OnMainActivityListener mListener;
    private GridView gridCategories;
    /**
     * Built once in onCreate, before any view exists. When Back pops the station screen, the view
     * is rebuilt but onCreate does not run again, so the same list is reused.
     */
    private ArrayList<Category> categories;

    public CategoriesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getString needs an attached fragment, and onCreate runs after onAttach, so the string
        // resources resolve here.
        getCategories();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            Activity activity = (Activity) context;
            try {
                mListener = (OnMainActivityListener) activity;
            }
            catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement OnMainActivityListener");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The top-level screen passes no subtitle, unlike the category and province screens.
        mListener.onFragmentLoaded(getString(R.string.text_categorias), null);
        return inflater.inflate(R.layout.fragment_categories, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridCategories = (GridView)view.findViewById(R.id.grid_categories);
        // The adapter and the click handler share the categories list, so a position means the
        // same item in both.
        CategoriesAdapter adapter = new CategoriesAdapter(getActivity(), categories);
        gridCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int categoriaId = categories.get(position).getId();
                String categoriaName = categories.get(position).getName();

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The container R.id.content gets the new station fragment, tagged "online".
                fragmentTransaction.replace(R.id.content, CadenasServerFragment.newInstance(categoriaId, categoriaName), "online");
                // Recording the transaction lets Back undo the replace and bring this grid back.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        gridCategories.setAdapter(adapter);
    }

    private void getCategories(){
        categories = new ArrayList<>();
        Category category;
        // Loop order sets grid order. The ids are not sequential: position 2, for example, gets id
        // 3 and the musica name, and a tap on that cell sends 3 as categoriaId into the service
        // URL.
        for(int i = 0; i < 6; i++){
            category = new Category();
            switch (i){
                case 0:
                    category.setId(2);
                    category.setName(getString(R.string.generalista));
                    break;
                case 1:
                    category.setId(4);
                    category.setName(getString(R.string.noticias));
                    break;
                case 2:
                    category.setId(3);
                    category.setName(getString(R.string.musica));
                    break;
                case 3:
                    category.setId(8);
                    category.setName(getString(R.string.deportes));
                    break;
                case 4:
                    category.setId(7);
                    category.setName(getString(R.string.english));
                    break;
                case 5:
                    category.setId(6);
                    category.setName(getString(R.string.religion));
                    break;
            }
            categories.add(category);
        }
    }
}
