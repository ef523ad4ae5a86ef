/*
 * Builds the question-bank screen. Three spinners pick subject, terminal and year from hard-coded
 * lists, and an apply button fills a RecyclerView with QuestionAdapter. Every spinner reports its
 * selection to this fragment, which copies the current choice of all three into string fields.
 * Pressing apply logs those fields and attaches a new adapter. The adapter's rows do not depend on
 * the choices, and row clicks come back to onItemClick, which does nothing.
 */
package com.pelberel.schoolapp.QuestionBank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.pelberel.schoolapp.R;

import java.util.ArrayList;

public class QuestionFragment extends Fragment implements QuestionAdapter.OnItemClickListener, AdapterView.OnItemSelectedListener {
    private RecyclerView question_recyclerView;
    private Spinner subject_spinner, year_spinner,terminal_spinner;
    private QuestionAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ArrayAdapter<CharSequence> adapterSubject,adapterYear,adapterTerminal;
    private String subjectSelected,yearSelected,terminalSelected;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the XML root are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_question, null);
        question_recyclerView = (RecyclerView) view.findViewById(R.id.question_recyclerView);
        subject_spinner = (Spinner) view.findViewById(R.id.subject_spinner);
        year_spinner = (Spinner) view.findViewById(R.id.year_spinner);
        terminal_spinner=(Spinner)view.findViewById(R.id.terminal_spinner);


        // setHasFixedSize tells RecyclerView that its own size does not change with adapter
        // content, so content changes do not trigger a relayout of the RecyclerView itself.
        question_recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        question_recyclerView.setLayoutManager(layoutManager);

        // Each spinner gets the same two layouts: spinner_item_question for the closed view and
        // spinner_items_question for the drop-down rows.
        ArrayList<String> subjectArrayList = new ArrayList<>();
        subjectArrayList.add("Science");
        subjectArrayList.add("Math");
        subjectArrayList.add("Social Studies");
        subjectArrayList.add("Computer");
        adapterSubject = new ArrayAdapter<>(getContext(), R.layout.spinner_item_question, subjectArrayList.toArray(new String[subjectArrayList.size()]));
        adapterSubject.setDropDownViewResource(R.layout.spinner_items_question);
        subject_spinner.setAdapter(adapterSubject);

        ArrayList<String> subjectTerminal = new ArrayList<>();
        subjectTerminal.add("First Terminal");
        subjectTerminal.add("Second Terminal");
        subjectTerminal.add("Third Terminal");
        subjectTerminal.add("Final Terminal");
        adapterTerminal = new ArrayAdapter<>(getContext(), R.layout.spinner_item_question, subjectTerminal.toArray(new String[subjectTerminal.size()]));
        adapterTerminal.setDropDownViewResource(R.layout.spinner_items_question);
        terminal_spinner.setAdapter(adapterTerminal);

        ArrayList<String> yearArrayList = new ArrayList<>();
        // Entries appear in insertion order, and a Spinner selects position 0 by default, so the
        // first year added is the initial choice.
        yearArrayList.add("2072");
        yearArrayList.add("2073");
        yearArrayList.add("2074");
        yearArrayList.add("2075");
        adapterYear = new ArrayAdapter<>(getContext(), R.layout.spinner_item_question, yearArrayList.toArray(new String[yearArrayList.size()]));
        adapterYear.setDropDownViewResource(R.layout.spinner_items_question);
        year_spinner.setAdapter(adapterYear);
        // Until the first onItemSelected callback arrives, subjectSelected, yearSelected and
        // terminalSelected are null, and the apply handler would log null.
        subject_spinner.setOnItemSelectedListener(this);
        terminal_spinner.setOnItemSelectedListener(this);
        year_spinner.setOnItemSelectedListener(this);


        view.findViewById(R.id.apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three spinners register this fragment as their listener, so these values
                // are the ones shown in them.
                Log.d("log", "spinner apply: " + subjectSelected);
                Log.d("log", "spinner apply: " + yearSelected);
                Log.d("log", "spinner apply: " + terminalSelected);

                // A new adapter is created on every press and replaces the previous one along with
                // its listener.
                adapter = new QuestionAdapter(getActivity());
                question_recyclerView.setAdapter(adapter);
                // The call uses QuestionFragment.this rather than this, because inside the
                // anonymous OnClickListener this refers to the listener.
                adapter.setOnItemClickListener(QuestionFragment.this);
            }
        });


        return view;
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // All three fields are read back from the spinners themselves whichever spinner fired, so
        // the adapterView and index arguments are not used. getSelectedItem has an item to return
        // because each spinner holds four entries.
        subjectSelected=subject_spinner.getSelectedItem().toString();
        yearSelected=year_spinner.getSelectedItem().toString();
        terminalSelected=terminal_spinner.getSelectedItem().toString();

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
